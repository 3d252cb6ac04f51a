// Stand-in for the UC game SDK shell's context holder: the application context UCGameSdk.initSdk was given.
package cn.gundam.sdk.shell;

import android.content.Context;
import android.content.res.AssetManager;

public class ShellContext {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static AssetManager getAssets() {
		return getContext().getAssets();
	}
}
