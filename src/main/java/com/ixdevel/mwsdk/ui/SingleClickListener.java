/*
 * Drops any tap that comes less than 500 ms of elapsed realtime after the last accepted tap; each
 * instance keeps its own timer.
 */
package com.ixdevel.mwsdk.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止快速重复点击：间隔内的第二次点击忽略
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500;

    /**
     * Starting at -500 lets the first tap pass even when elapsedRealtime is near 0, e.g. 10 -
     * (-500) = 510, which is not below 500.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
