/*
 * Looks up a view id by name in the app's package at runtime; getIdentifier returns 0 if no id has
 * that name.
 */
package com.ixdevel.mwsdk.ui;

import android.content.Context;

import com.ixdevel.mwsdk.CHPlatform;

/**
 * 按名称查找控件 id
 */
public class IdResources {

    public static int get(String name) {
        Context context = CHPlatform.getInstance().getBaseContext();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
