/*
 * Modal prompt showing the new version and its notes, with an update and a cancel button. Update
 * closes the prompt, reports step 2 and opens UpdateProgressDialog seeded with the saved download
 * percent. If UpdateManager says no download is needed, Update goes straight to the install tip
 * instead. Cancel on a forced update leaves the exit confirmation to UpdateManager. Otherwise
 * Cancel records one more skip for this version and closes.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixdevel.mwsdk.ui.BaseDialog;
import com.ixdevel.mwsdk.ui.IdResources;
import com.ixdevel.mwsdk.ui.LayoutResources;
import com.ixdevel.mwsdk.ui.SingleClickListener;

/**
 * 发现新版本的提示框
 */
public class UpdatePromptDialog extends BaseDialog {
    UpdateInfo updateInfo;

    public UpdatePromptDialog(Activity activity, UpdateInfo updateInfo) {
        super(activity);
        this.updateInfo = updateInfo;
        // Modal, so neither the back key nor an outside tap closes it; the buttons are the only
        // way out.
        setModal(true);
    }

    @Override
    public int getLayoutId() {
        return LayoutResources.get("ch_mw_dialog_update");
    }

    @Override
    protected void initViews() {
        // Views are found by resource name at runtime; BaseDialog runs initViews from onCreate, so
        // this happens at the first show().
        TextView titleText = (TextView) findViewById(IdResources.get("ch_dialog_update_title"));
        titleText.setText("发现新版本 " + updateInfo.version);
        TextView contentText = (TextView) findViewById(IdResources.get("ch_dialog_update_content"));
        contentText.setText(updateInfo.content);

        // SingleClickListener drops a second tap within 500 ms, so a double tap can't open two
        // progress dialogs.
        findViewById(IdResources.get("ch_dialog_update_btn")).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (UpdateManager.getInstance().needsDownload()) {
                    UpdateStats.report(2, updateInfo.version);
                    UpdateProgressDialog progressDialog = new UpdateProgressDialog(activity, updateInfo);
                    // Seeds the bar with the percent that UpdateDownloadCallback saved, so a
                    // reopened dialog does not start from 0.
                    progressDialog.setProgressValue(UpdatePrefs.getDownloadProgress());
                    progressDialog.show();
                } else {
                    UpdateManager.getInstance().showInstallTip(activity);
                }
            }
        });
        findViewById(IdResources.get("ch_dialog_update_cancel")).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // In the forced branch this dialog is not dismissed here.
                if (updateInfo.isForceUpdate()) {
                    // 强制更新，取消即确认退出游戏
                    UpdateManager.getInstance().confirmExit();
                } else {
                    // Skips are counted per version text, so a new version starts again from 0.
                    UpdatePrefs.addSkipCount(updateInfo.version);
                    dismiss();
                }
            }
        });
    }
}
