/*
 * Base for the SDK's dialogs. A subclass names its layout and binds its views in initViews, which
 * onCreate runs after setting that layout. Dialog calls onCreate at the first show, so views exist
 * only from then on. setModal and onBackKey let subclasses control how the dialog may be closed.
 */
package com.ixdevel.mwsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

/**
 * 对话框基类：首次显示时设置布局并绑定控件
 */
public abstract class BaseDialog extends Dialog {

    protected Activity activity;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initViews();
    }

    /**
     * 模态对话框：返回键和点击外部都不关闭
     */
    public void setModal(boolean modal) {
        setCancelable(!modal);
        setCanceledOnTouchOutside(!modal);
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through onBackKey so subclasses can override it; the default closes
        // only when the dialog is cancelable.
        onBackKey();
    }

    /**
     * 返回键，默认按系统处理（可取消时关闭）
     */
    protected void onBackKey() {
        super.onBackPressed();
    }
}
