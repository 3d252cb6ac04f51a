/*
 * Forwards application lifecycle calls to a game listener built by reflection from manifest
 * meta-data. attachBaseContext builds the listener first, so it exists before onCreate and
 * onConfigurationChanged forward to it. onCreate also stores this application in CHPlatform as its
 * base context. If the listener cannot be built, every forward is skipped and the application
 * keeps running.
 */
package com.ixdevel.mwsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.ixdevel.mwsdk.utils.LogUtil;

/**
 * The SDK's Application (named by the manifest). It creates the game's IApplicationListener, whose
 * class the manifest's CH_APPLICATION_PROXY_NAME meta-data names, and hands it its callbacks.
 */
public class CHApplication extends Application {

	private static final String PROXY_NAME = "CH_APPLICATION_PROXY_NAME";

	private IApplicationListener listener;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		listener = createListener();
		if (listener != null) {
			listener.onProxyAttachBaseContext(base);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CHPlatform.getInstance().setBaseContext(this);
		if (listener != null) {
			listener.onProxyCreate();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (listener != null) {
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	private IApplicationListener createListener() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data at all, and getString returns
			// null when the key is absent; both cases end in the catch below.
			String name = info.metaData.getString(PROXY_NAME);
			return (IApplicationListener) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			LogUtil.e(e, "no application listener", PROXY_NAME);
			return null;
		}
	}
}
