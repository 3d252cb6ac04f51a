/*
 * Looks up a layout id by name in the app's package at runtime; an unknown name gives 0, which
 * setContentView cannot inflate.
 */
package com.ixdevel.mwsdk.ui;

import android.content.Context;

import com.ixdevel.mwsdk.CHPlatform;

/**
 * 按名称查找布局 id
 */
public class LayoutResources {

    public static int get(String name) {
        Context context = CHPlatform.getInstance().getBaseContext();
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
