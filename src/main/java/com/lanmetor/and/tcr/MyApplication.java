/*
 * Receives the SDK's application lifecycle callbacks for creation, base-context attachment and
 * configuration changes, writing one debug line each under a shared tag without using the context
 * or configuration.
 */
package com.lanmetor.and.tcr;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.ixdevel.mwsdk.IApplicationListener;

public class MyApplication implements IApplicationListener {

	/**
	 * Each callback only logs.
	 */
	@Override
	public void onProxyCreate() {
		Log.d(TAG,"DemoApplication onCreate");
	}

	@Override
	public void onProxyAttachBaseContext(Context context) {
		Log.d(TAG,"DemoApplication onProxyAttachBaseContext");
	}

	@Override
	public void onProxyConfigurationChanged(Configuration configuration) {
		Log.d(TAG,"DemoApplication onProxyConfigurationChanged");
	}

	private static final String TAG = "ch_demo_application";

}
