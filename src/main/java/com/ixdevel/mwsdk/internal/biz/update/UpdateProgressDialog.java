/*
 * A modal dialog that runs the update download and shows its progress. initViews wires the buttons
 * and immediately calls startDownloadUi, which cancels any running download without deleting the
 * file and starts a new one with this dialog as a listener, so it resumes from the partial APK.
 * The DownloadListener callbacks move the bar, switch to a retry layout on failure, or close the
 * dialog and hand over to UpdateManager.showInstallTip on success. For forced updates the button
 * row stays hidden, and cancelling leads to the exit prompt instead of stopping the download.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdevel.mwsdk.internal.biz.download.DownloadListener;
import com.ixdevel.mwsdk.ui.BaseDialog;
import com.ixdevel.mwsdk.ui.ConfirmDialog;
import com.ixdevel.mwsdk.ui.IdResources;
import com.ixdevel.mwsdk.ui.LayoutResources;
import com.ixdevel.mwsdk.ui.SingleClickListener;
import com.ixdevel.mwsdk.ui.ToastUtil;
import com.ixdevel.mwsdk.utils.NetUtils;

public class UpdateProgressDialog extends BaseDialog implements DownloadListener {
    View buttonLayout;
    Button tryButton;
    Button bgButton;
    TextView msgText;
    /**
     * Seeded by setProgressValue and shown once when a download starts, then cleared.
     */
    int progress;
    UpdateInfo updateInfo;

    private ImageView closeButton;
    private TextView processText;
    private ProgressBar progressBar;

    ConfirmDialog cancelDialog;

    public UpdateProgressDialog(Activity context, UpdateInfo updateInfo) {
        super(context);
        this.updateInfo = updateInfo;
        setModal(true);
    }

    public void setProgressValue(long progressValue) {
        progress = (int) progressValue;
    }

    @Override
    public int getLayoutId() {
        return LayoutResources.get("ch_mw_dialog_download");
    }

    @Override
    protected void initViews() {
        buttonLayout = findViewById(IdResources.get("ch_dialog_btn_layout"));
        msgText = (TextView) findViewById(IdResources.get("ch_dialog_download_msg"));
        closeButton = (ImageView) findViewById(IdResources.get("ch_dialog_download_close"));
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showCancelDialog();
            }
        });
        processText = (TextView) findViewById(IdResources.get("ch_dialog_download_tv_process"));
        progressBar = (ProgressBar) findViewById(IdResources.get("ch_dialog_download_sb_process"));
        tryButton = (Button) findViewById(IdResources.get("ch_dialog_download_try"));
        bgButton = (Button) findViewById(IdResources.get("ch_dialog_download_bg"));
        tryButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Network is checked before retrying, so a tap while offline only shows a toast.
                if (!NetUtils.isNetworkAvailable(activity)) {
                    ToastUtil.show(activity, "下载错误,请检查当前网络");
                    return;
                }

                tryButton.setVisibility(View.GONE);
                bgButton.setVisibility(View.VISIBLE);
                // A forced update hides the whole row, leaving no way to move the download to the
                // background.
                if (updateInfo.isForceUpdate()) {
                    buttonLayout.setVisibility(View.GONE);
                }
                msgText.setText("正在更新下载游戏包");
                //点击按钮进行重新下载
                startDownloadUi();
            }
        });
        bgButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Closes the dialog while the download keeps running; removing the listener stops
                // callbacks to the closed dialog.
                dismiss();
                UpdateManager.getInstance().removeListener(UpdateProgressDialog.this);
            }
        });

        // Initial state: the background button is shown and retry is hidden. The row is visible
        // only for optional updates.
        bgButton.setVisibility(View.VISIBLE);
        tryButton.setVisibility(View.GONE);
        if(updateInfo.isForceUpdate()){
            buttonLayout.setVisibility(View.GONE);
        }else{
            buttonLayout.setVisibility(View.VISIBLE);
        }
        startDownloadUi();
    }

    final void showCancelDialog() {
        // The null check keeps a single confirm dialog; both closing paths reset the field so the
        // next request builds a fresh one.
        if (cancelDialog == null) {
            cancelDialog = new ConfirmDialog(activity);
            cancelDialog.show();
            cancelDialog.setMessage("确认要取消下载吗?");
            cancelDialog.setNegativeButton("继续下载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    cancelDialog = null;
                }
            });

            cancelDialog.setPositiveButton("取消下载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a forced update the download and this confirm dialog stay open, and only
                    // the exit prompt appears.
                    if (updateInfo.isForceUpdate()) {//如果是强制更新，点击取消下载，直接弹出退出游戏的弹框
                        UpdateManager.getInstance().confirmExit();
                    } else {//否则，点击取消下载，直接取消
                        // Passing true deletes the partial APK, so a later download starts from
                        // zero.
                        UpdateManager.getInstance().cancelDownload(true);
                        cancelDialog.dismiss();
                        cancelDialog = null;
                        dismiss();
                    }
                }
            });
        }
    }

    public void startDownloadUi() {
        // Example: after setProgressValue(40), the bar shows 40% before the new download reports
        // anything; the value is then cleared so a retry does not show it again.
        if (progress > 0) {
            updateProgress(progress);
            progress = 0;
        }
        // The old download is cancelled first so that only one FileDownloader writes the APK file;
        // the file is kept so the new one resumes.
        UpdateManager.getInstance().cancelDownload(false);
        UpdateManager.getInstance().startDownload(this);
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        processText.setText(progress + "%");
    }

    @Override
    public void onContentLength(long contentLength) {

    }

    @Override
    public void onProgress(long percent) {
        // The value is cast to int and shown with a % sign, with no clamping.
        updateProgress((int) percent);
    }

    @Override
    public void onSuccess(String path) {
        // Both this dialog and any open cancel prompt are closed before the install prompt
        // appears.
        dismiss();
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
        UpdateManager.getInstance().showInstallTip(activity);
    }

    @Override
    public void onFailure(String error) {
        // On failure the button row is shown even for forced updates, so the retry button can be
        // reached.
        buttonLayout.setVisibility(View.VISIBLE);
        msgText.setText("更新游戏包下载失败");
        tryButton.setVisibility(View.VISIBLE);
        bgButton.setVisibility(View.GONE);
        ToastUtil.show(activity,error);
    }

    @Override
    protected void onBackKey() {
        // The back key asks for confirmation instead of closing the dialog directly.
        showCancelDialog();
    }
}
