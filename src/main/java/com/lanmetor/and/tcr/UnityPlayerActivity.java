/*
 * Hooks the platform SDK into the activity lifecycle. onCreate initialises CHPlatform with this
 * activity. Resume and activity results are forwarded to its SDK event manager.
 */
package com.lanmetor.and.tcr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixdevel.mwsdk.CHPlatform;

/**
 * The game's activity. The Unity engine that would render into it is not part of this build; the
 * channel SDK is started here and the activity's results and resume are handed on to it.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and on every creation, so a recreated activity initialises the
        // SDK again.
        CHPlatform.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CHPlatform.getInstance().getSdkEventManager().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on unfiltered; picking out its own results is left to the
        // event manager.
        CHPlatform.getInstance().getSdkEventManager().onActivityResult(this, requestCode, resultCode, data);
    }
}
