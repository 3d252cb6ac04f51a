/*
 * File helpers for the update package: its fixed download location in app-internal storage, and a
 * read-for-all flag on it.
 */
package com.ixdevel.mwsdk.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

	/** Makes the file readable by every app (the package installer reads the downloaded package). */
	public static void chmod(String path) {
		File file = new File(path);
		// Passing false for ownerOnly sets read permission for everyone; the result is only
		// logged, not returned.
		boolean ok = file.setReadable(true, false);
		LogUtil.d("FileUtil", "chmod", path, ok);
	}

	/** Where the update package is downloaded: files/chmw_update/update.apk (the FileProvider's path). */
	public static String getUpdateApkPath(Context context) {
		// Only builds the path; the chmw_update folder is not created here.
		return new File(context.getFilesDir(), "chmw_update/update.apk").getAbsolutePath();
	}
}
