// Stand-in for the UC game SDK shell's device ids: what Android lets an app read, "" where it lets nothing.
package cn.gundam.sdk.shell.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.gundam.sdk.shell.ShellContext;

import java.util.UUID;

public class DeviceIdUtil {

	private static final String PREFS = "cn.gundam.sdk.shell";
	private static final String INSTALL_ID = "install_id";

	/** Android 10 lets no ordinary app read it. */
	public static String getImei() {
		return "";
	}

	/** Android 10 lets no ordinary app read it. */
	public static String getImsi() {
		return "";
	}

	/** Android 6 hides the hardware address from apps. */
	public static String getMac() {
		return "";
	}

	/** The UT device id belongs to a library this app does not carry. */
	public static String getUtdid() {
		return "";
	}

	public static String getAndroidId() {
		Context context = ShellContext.getContext();
		if (context == null) {
			return "";
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** A random id made on first use and kept in the app's preferences. */
	public static String getInstallId() {
		Context context = ShellContext.getContext();
		if (context == null) {
			return "";
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(INSTALL_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(INSTALL_ID, id).apply();
		}
		return id;
	}
}
