/*
 * Generic modal confirm box with a message and two buttons. Its views are bound in initViews,
 * which runs at the first show(). The setters must therefore be called after show(), because
 * before that the fields are null and a setter throws NullPointerException.
 */
package com.ixdevel.mwsdk.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 确认对话框，show() 之后再设置文字和按钮
 */
public class ConfirmDialog extends BaseDialog {

    private TextView contentText;
    private Button cancelButton;
    private Button okButton;

    public ConfirmDialog(Activity activity) {
        super(activity);
        setModal(true);
    }

    @Override
    public int getLayoutId() {
        return LayoutResources.get("ch_mw_dialog_alert_dialog");
    }

    @Override
    protected void initViews() {
        contentText = (TextView) findViewById(IdResources.get("ch_dialog_alert_content"));
        cancelButton = (Button) findViewById(IdResources.get("ch_dialog_alert_cancel"));
        okButton = (Button) findViewById(IdResources.get("ch_dialog_alert_ok"));
    }

    public void setMessage(String message) {
        contentText.setText(message);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        cancelButton.setText(text);
        // The listener replaces the button's click handling entirely. The dialog never dismisses
        // itself here, so the listener must call dismiss if the dialog should close.
        cancelButton.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        okButton.setText(text);
        okButton.setOnClickListener(listener);
    }
}
