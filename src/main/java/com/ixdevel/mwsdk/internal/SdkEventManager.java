/*
 * Dispatches channel results to the one game listener and activity events to the one activity
 * callback; each is replaced by the next setter call. A login success stores the user id in
 * InternalConfig and a logout clears it, both before the game hears of them, so CHPlatform.event
 * reports the current user. Every result is logged even when no listener is set.
 */
package com.ixdevel.mwsdk.internal;

import android.app.Activity;
import android.content.Intent;

import com.ixdevel.mwsdk.ISdkListener;
import com.ixdevel.mwsdk.InitResult;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.PayResult;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.utils.LogUtil;

/**
 * Hands the channel's results to the game's listener, and the game activity's resume and results to
 * the one activity callback set last.
 */
public class SdkEventManager {

	/**
	 * The default bodies let implementers override only the events they need.
	 */
	public interface ActivityCallback {
		default void onResume() {
		}

		default void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
		}
	}

	private ISdkListener listener;
	private ActivityCallback activityCallback;

	public void setListener(ISdkListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(ActivityCallback activityCallback) {
		this.activityCallback = activityCallback;
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void onInitResult(InitResult result) {
		LogUtil.d("SdkEventManager", "onInitResult", result.success, result.msg);
		if (listener != null) {
			listener.onInitResult(result);
		}
	}

	public void onLoginResult(LoginResult result) {
		LogUtil.d("SdkEventManager", "onLoginResult", result.success, result.msg);
		// A failed login leaves any earlier user id in place.
		if (result.success) {
			InternalConfig.getInstance().setUserId(result.sdkUserId);
		}
		if (listener != null) {
			listener.onLoginResult(result);
		}
	}

	public void onLogout() {
		LogUtil.d("SdkEventManager", "onLogout");
		// Cleared before the game's onLogout runs, so events sent from that callback carry no user
		// id.
		InternalConfig.getInstance().setUserId(null);
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void onPayResult(PayResult result) {
		LogUtil.d("SdkEventManager", "onPayResult", result.success, result.msg);
		if (listener != null) {
			listener.onPayResult(result);
		}
	}

	public void onExit() {
		LogUtil.d("SdkEventManager", "onExit");
		if (listener != null) {
			listener.onExit();
		}
	}
}
