/*
 * Holds at most one static dialog: start closes the previous one before showing a new,
 * non-cancelable one, and stop does nothing when none is showing. Both touch UI, so they belong on
 * the main thread.
 */
package com.ixdevel.mwsdk.internal;

import android.app.ProgressDialog;
import android.content.Context;

/** One plain progress dialog shown while the SDK waits for its server. */
public class LoadingDialog {

	private static ProgressDialog dialog;

	public static void start(Context context) {
		stop();
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void stop() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
