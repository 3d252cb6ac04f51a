// Stand-in for the UC game SDK shell's network check.
package cn.gundam.sdk.shell.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.gundam.sdk.shell.ShellContext;

public class NetworkUtil {

	/** True when the active network is connected; false before the SDK has a context. */
	public static boolean isNetworkAvailable() {
		Context context = ShellContext.getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
