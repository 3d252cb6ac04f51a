/*
 * Keeps the update flow's local records in a private SharedPreferences file. It holds the version
 * waiting to install, per-version skip counts and last reminder times, and the current download
 * percent. Per-version keys are the prefix plus the version text, e.g. skip_count_ followed by
 * 1.2.0. Each setter uses apply, which writes to disk asynchronously while later reads in this
 * process already see the new value.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdevel.mwsdk.CHPlatform;

/**
 * 更新相关的本地记录
 */
public class UpdatePrefs {
    static final String PREFS_NAME = "chmw_update";
    private static final String KEY_PENDING_INSTALL_VERSION = "pending_install_version";
    private static final String KEY_SKIP_COUNT = "skip_count_";
    private static final String KEY_REMIND_TIME = "remind_time_";
    private static final String KEY_DOWNLOAD_PROGRESS = "download_progress";

    private static SharedPreferences prefs() {
        // Reads CHPlatform's base context on every call.
        return CHPlatform.getInstance().getBaseContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 下载完成、等待安装的版本号
     */
    public static String getPendingInstallVersion() {
        return prefs().getString(KEY_PENDING_INSTALL_VERSION, "");
    }

    public static void setPendingInstallVersion(String version) {
        prefs().edit().putString(KEY_PENDING_INSTALL_VERSION, version).apply();
    }

    /**
     * 玩家跳过该版本更新的次数
     */
    public static int getSkipCount(String version) {
        return prefs().getInt(KEY_SKIP_COUNT + version, 0);
    }

    public static void addSkipCount(String version) {
        // An unseen version starts from 0, so its first skip stores 1.
        prefs().edit().putInt(KEY_SKIP_COUNT + version, getSkipCount(version) + 1).apply();
    }

    /**
     * 上次提醒该版本更新的时间
     */
    public static long getLastRemindTime(String version) {
        return prefs().getLong(KEY_REMIND_TIME + version, 0L);
    }

    public static void saveRemindTime(String version) {
        // Stores the current wall-clock time; ApkUtil.daysBetween can turn it and a later time
        // into calendar days.
        prefs().edit().putLong(KEY_REMIND_TIME + version, System.currentTimeMillis()).apply();
    }

    /**
     * 下载进度（百分比）
     */
    public static long getDownloadProgress() {
        // 0 until the first save.
        return prefs().getLong(KEY_DOWNLOAD_PROGRESS, 0L);
    }

    public static void saveDownloadProgress(long progress) {
        prefs().edit().putLong(KEY_DOWNLOAD_PROGRESS, progress).apply();
    }
}
