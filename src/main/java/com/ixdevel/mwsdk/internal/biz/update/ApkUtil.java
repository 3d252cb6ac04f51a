/*
 * Helpers for the in-game update. They open a download link in a browser, count calendar days
 * between two times, and read version codes of a downloaded package and of the installed app. They
 * also launch the system installer for the package through a FileProvider content uri. Every
 * package check goes through PackageManager.getPackageArchiveInfo, which returns null for a file
 * it cannot parse.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.File;
import java.util.Calendar;

public class ApkUtil {

    /**
     * 用浏览器打开下载地址
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Throws ActivityNotFoundException when no installed app can handle the url.
        context.startActivity(intent);
    }

    /**
     * 两个时间相隔的自然天数
     */
    public static int daysBetween(long time1, long time2) {
        // Both times are first cut to local midnight, so 23:59 and 00:01 the next day count as 1
        // day. Rounding absorbs 23- or 25-hour days around daylight-saving changes, e.g. 25h / 24h
        // = 1.04 → 1. The result is negative when time2 is the earlier day.
        long day = 24 * 60 * 60 * 1000L;
        return (int) Math.round((startOfDay(time2) - startOfDay(time1)) / (double) day);
    }

    private static long startOfDay(long time) {
        // Calendar.getInstance uses the device's default time zone, so day boundaries follow local
        // time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 安装包能否解析，不能解析说明未下载完整
     */
    public static boolean isApkComplete(String path) {
        PackageManager pm = CHPlatform.getInstance().getBaseContext().getPackageManager();
        return pm.getPackageArchiveInfo(path, 0) != null;
    }

    public static long getApkVersionCode(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        // 0 stands for a file that can't be parsed.
        return info == null ? 0 : PackageInfoCompat.getLongVersionCode(info);
    }

    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode combines versionCodeMajor and versionCode, so this value compares
            // directly with getApkVersionCode.
            return PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e, "getVersionCode");
            return 0;
        }
    }

    /**
     * 通过 FileProvider 的 content uri 打开安装界面
     */
    public static void installApk(Activity activity, String path) {
        // The authority is the app's package name plus ".chmw.fileprovider". It must match a
        // provider declared in the manifest whose paths cover the file, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".chmw.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Gives the installer read access to the content uri for this intent only.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
