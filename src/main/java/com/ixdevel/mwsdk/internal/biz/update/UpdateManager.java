/*
 * Drives the in-game update flow for an APK. checkUpdate parses the server JSON, stores it in
 * updateInfo, and chooses between opening a browser link, a forced prompt or a rate-limited
 * optional prompt. startDownload runs a FileDownloader into the path from getApkPath, with an
 * UpdateDownloadCallback fanning events out to listeners. showInstallTip marks the version as
 * pending and offers to install, going through the unknown-sources settings screen on Android
 * 8.0+; checkInstallLaunch on a later start clears that mark. The single instance holds
 * updateInfo, downloader and callback between these calls, so checkUpdate must have stored an
 * update before any download or install.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.internal.SdkEventManager;
import com.ixdevel.mwsdk.internal.UIHandler;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.download.DownloadListener;
import com.ixdevel.mwsdk.internal.biz.download.FileDownloader;
import com.ixdevel.mwsdk.ui.ConfirmDialog;
import com.ixdevel.mwsdk.ui.ToastUtil;
import com.ixdevel.mwsdk.utils.FileUtil;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.File;

import org.json.JSONObject;

public class UpdateManager {

    Context context;
    FileDownloader downloader;

    /**
     * 文件路径
     */
    String apkPath;

    /**
     * Set only when checkUpdate finds an update; startDownload, showInstallTip and installApk all
     * read it.
     */
    UpdateInfo updateInfo;

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static UpdateManager instance;

    UpdateDownloadCallback downloadCallback;

    private UpdateManager() {
        context = CHPlatform.getInstance().getBaseContext();
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 检查是否安装完成后启动游戏
     */
    public static void checkInstallLaunch() {
        // The pending version is written by showInstallTip just before the install prompt. When
        // the running SDK version equals it, the install is taken as done, the mark is cleared and
        // report 5 is sent once.
        String installedVersion = UpdatePrefs.getPendingInstallVersion();
        if (TextUtils.isEmpty(installedVersion)) {
            return;
        }

        String sdkVersion = InternalConfig.getInstance().getChannelInfo().getSdkVersion();
        LogUtil.d("GameUpdateManager", "checkInstallLaunch", installedVersion, sdkVersion);
        // On a mismatch the mark is kept, so later starts check again.
        if (installedVersion.equals(sdkVersion)) {
            UpdatePrefs.setPendingInstallVersion("");
            UpdateStats.report(5, sdkVersion);
        }
    }

    public void checkUpdate(JSONObject json) {
        UpdateInfo info = UpdateInfo.parse(json);
        LogUtil.d("GameUpdateManager", "parseUpdateInfo", info);

        // 有更新走更新流程
        if (info.hasUpdate()) {
            // Stored before the activity check, so a later download or install prompt can still
            // use it even if no dialog is shown now.
            updateInfo = info;
            Activity activity = CHPlatform.getInstance().getActivity();
            if (activity == null || activity.isFinishing()) {
                LogUtil.e("GameUpdateManager", "checkUpdateJson activity null");
            } else {
                UpdateStats.report(1, info.version);
                // When updateMode is 1, the URL is handed to ApkUtil.openUrl instead of being
                // downloaded inside the app.
                if (updateInfo.updateMode == 1) {
                    ApkUtil.openUrl(activity, info.downloadUrl);
                } else if(updateInfo.isForceUpdate()){
                    UpdatePromptDialog updatePromptDialog = new UpdatePromptDialog(activity,info);
                    updatePromptDialog.show();
                } else {
                    String ver = updateInfo.version;
                    // 跳过3次及以上就不弹了
                    if (UpdatePrefs.getSkipCount(ver) >= 3) {
                        LogUtil.e("GameUpdateManager", "玩家三次跳过更新");
                        return;
                    } else {
                        // 玩家前两次拒绝更新,判断今天有没有弹过
                        UpdatePromptDialog updatePromptDialog = null;
                        long lastRemindTime = UpdatePrefs.getLastRemindTime(ver);
                        if (lastRemindTime != 0) {
                            // 每天提醒一次
                            int days = ApkUtil.daysBetween(lastRemindTime, System.currentTimeMillis());
                            if (days == 0) {
                                LogUtil.e("GameUpdateManager", "同一天已经弹出");
                                return;
                            } else {
                                LogUtil.e("GameUpdateManager", "今天未弹出过");
                            }
                        } else {
                            LogUtil.d("GameUpdateManager", "从未弹出过");
                        }
                        // 新的版本号
                        UpdatePrefs.saveRemindTime(ver);
                        updatePromptDialog = new UpdatePromptDialog(activity,info);
                        updatePromptDialog.show();
                    }
                }
            }
        } else {
            // 删除已有老包
            String path = getApkPath();
            File apk = new File(path);
            if (apk.exists()) {
                LogUtil.e("GameUpdateManager", "当前不需要更新，删除已有老包");
                apk.delete();
            }
        }
    }

    /**
     * Decides whether the file at the APK path can be reused. A missing or incomplete file needs a
     * download, and an incomplete one is kept so FileDownloader can resume from its length. A
     * complete file whose version code is lower than the installed app's is deleted and downloaded
     * again.
     */
    public boolean needsDownload() {
        boolean needsDownload;

        String path = getApkPath();
        File apk = new File(path);

        if (!apk.exists()) {
            //小包不存在就下载
            needsDownload = true;
        } else {
            if (!ApkUtil.isApkComplete(path)) {
                //APK不完整就下载
                needsDownload = true;
                LogUtil.e("GameUpdateManager", "当前已有下载文件，未完成下载");
            } else {
                long apkVer = ApkUtil.getApkVersionCode(context, path);
                long ver = ApkUtil.getVersionCode(context);
                // Example: installed version code 12 and file version code 11 means the file is
                // deleted.
                if (ver > apkVer) {
                    needsDownload = true;
                    LogUtil.e("GameUpdateManager", "当前下载完成的包版本号低于当前版本");
                    apk.delete();
                } else {
                    needsDownload = false;
                }
            }
        }

        return needsDownload;
    }

    /**
     * Does nothing unless a download was started; deleteFile chooses whether the partial APK is
     * kept for resuming.
     */
    public void cancelDownload(boolean deleteFile) {
        if (null != downloader) {
            downloader.cancel(deleteFile);
            downloader = null;

            if (downloadCallback != null) {
                // The callback is reset before it is dropped, together with the downloader.
                downloadCallback.reset();
            }
            downloadCallback = null;
        }
    }

    /**
     * Overwrites any previous downloader reference without cancelling it, so callers such as
     * UpdateProgressDialog cancel first. It reads updateInfo.downloadUrl, so checkUpdate must have
     * stored an update.
     */
    public void startDownload(DownloadListener listener) {
        downloader = new FileDownloader(getApkPath());
        downloadCallback = new UpdateDownloadCallback(this);
        downloadCallback.addListener(listener);
        downloader.setListener(downloadCallback);
        downloader.start(updateInfo.downloadUrl);
    }

    public void removeListener(DownloadListener listener) {
        // Detaches one listener from the current callback while the download keeps running; it
        // expects startDownload to have run.
        downloadCallback.removeListener(listener);
    }

    public void showInstallTip(final Activity activity) {
        //重置下载进度
        UpdatePrefs.saveDownloadProgress(0L);
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("GameUpdateManager", "showInstallTipDialog activity null", activity);
            return;
        }
        if (updateInfo == null || !updateInfo.hasUpdate()) {
            LogUtil.e("GameUpdateManager", "showInstallTipDialog updateInfo null", updateInfo);
            return;
        }
        String path = getApkPath();
        if (!new File(path).exists()) {
            LogUtil.e("GameUpdateManager", "showInstallTipDialog file not exists");
            return;
        }

        // 设置已完成下载，安装后启动
        UpdatePrefs.setPendingInstallVersion(updateInfo.version);

        UpdateStats.report(4, updateInfo.version);

        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.show();
        dialog.setMessage("游戏包下载完成");
        // For a forced update the button reads 取消 and leads to the exit prompt; otherwise it only
        // closes the dialog.
        dialog.setNegativeButton(updateInfo.isForceUpdate() ? "取消" : "稍后更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (updateInfo.isForceUpdate()) {//如果是强制更新，点击取消安装，直接弹出退出游戏的弹框
                    confirmExit();
                }
            }
        });
        dialog.setPositiveButton("立即安装", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android 8.0 需要增加授权
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!hasInstallPermission(activity)) {
                        requestInstallPermission(activity);
                    } else {
                        installApk(activity);
                    }
                } else {
                    installApk(activity);
                }
            }
        });
    }


    /**
     * 安装APK
     *
     * @param activity 安装页上下文
     */
    final void installApk(Activity activity) {
        UpdateStats.report(3, updateInfo.version);
        try {
            FileUtil.chmod(apkPath);
            ApkUtil.installApk(activity, apkPath);
        } catch (Exception e) {
            LogUtil.e(e, "install");
            ToastUtil.show(activity, "安装失败");
        }
    }

    public void confirmExit () {
        // Built on the platform context rather than a passed activity, so it can be shown from
        // either dialog flow.
        final ConfirmDialog quitDialog = new ConfirmDialog(CHPlatform.getInstance().getContext());
        quitDialog.show();
        quitDialog.setMessage("确认退出游戏吗?");
        quitDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
            }
        });
        quitDialog.setPositiveButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
                // Ends the whole process.
                System.exit(0);
            }
        });
    }

    /**
     * 请求安装权限
     *
     * @param activity 请求权限页上下文
     */
    final void requestInstallPermission(Activity activity) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.show();
        dialog.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openInstallSettings(activity);
            }
        });
    }

    /**
     * Activity 跳转设置页
     *
     * @param activity 跳转上下文
     */
    final void openInstallSettings(Activity activity) {
        // The package: URI points the settings screen at this app's own entry.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri);
        activity.startActivityForResult(intent, 1234);
        // When the game resumes after the settings screen, install is retried on whatever activity
        // is current, without checking the permission again.
        CHPlatform.getInstance().getSdkEventManager().setActivityCallback(new SdkEventManager.ActivityCallback() {
            @Override
            public void onResume() {
                installApk(CHPlatform.getInstance().getActivity());
            }
        });
    }

    /**
     * 是否有Android 8.0安装权限
     *
     * @param activity 使用页上下文
     * @return true：有权限 false：没权限
     */
    public boolean hasInstallPermission(Activity activity) {
        // Defaults to true, so below Android 8.0, or if the query throws, installation goes ahead.
        boolean hasInstallPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
            } catch (Exception e) {
                LogUtil.e(e, "hasInstallPermisson");
            }
        }
        return hasInstallPermission;
    }

    final String getApkPath() {
        // The path is computed only once, and its parent directory is created at that time if it
        // is missing.
        if (null == apkPath) {
            apkPath = FileUtil.getUpdateApkPath(context);
            File apkFile = new File(apkPath);
            //如果目录不存在，创建
            File parentFile = apkFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        return apkPath;
    }

    private void postToUi(Runnable runnable) {
        UIHandler.post(runnable);
    }
}
