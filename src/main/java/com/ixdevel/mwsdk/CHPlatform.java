/*
 * Keeps the game activity and base context in a lazily made singleton and passes the game's calls
 * to UCSdk. init must run first: it stores the activity, replaces the base context with the
 * application context, starts UCSdk and posts an update check. event and the update check post to
 * the SDK server through HttpClient and only log the outcome. Results come back to the game
 * through the SdkEventManager held here.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;
import android.content.Context;

import com.ixdevel.mwsdk.internal.LoadingDialog;
import com.ixdevel.mwsdk.internal.SdkEventManager;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.internal.biz.update.UpdateManager;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONObject;

/** The channel SDK's front: the game calls it, it hands the calls to the UC adapter. */
public class CHPlatform {

	/**
	 * Made on the first getInstance; CHApplication reaches it in onCreate, before any activity
	 * calls init.
	 */
	private static CHPlatform instance;

	private final SdkEventManager sdkEventManager = new SdkEventManager();
	private Activity activity;
	private Context baseContext;

	public static CHPlatform getInstance() {
		if (instance == null) {
			instance = new CHPlatform();
		}
		return instance;
	}

	private CHPlatform() {
	}

	/** Called by the game's activity in onCreate: keeps it, starts UC and asks the server for an update. */
	public void init(Activity activity) {
		this.activity = activity;
		// Overwrites the application that CHApplication set with the activity's application
		// context.
		this.baseContext = activity.getApplicationContext();
		// Runs before UCSdk starts and before the update check is posted.
		UpdateManager.checkInstallLaunch();
		UCSdk.getInstance().init(activity);
		checkUpdate();
	}

	private void checkUpdate() {
		Params params = new Params();
		params.setUrl("update/check");
		// getChannelInfo goes through InternalConfig, which loads its asset on first use with the
		// base context stored above; if that load failed, channel info is null and this call
		// throws.
		params.setKV("version", getChannelInfo().getSdkVersion());
		HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
			@Override
			public void success(JSONObject json) {
				// The server's JSON goes to UpdateManager unchanged; a failure is only logged, so
				// the game carries on without an update.
				UpdateManager.getInstance().checkUpdate(json);
			}

			@Override
			public void failed(int status, String msg) {
				LogUtil.e("CHPlatform", "update check failed", status, msg);
			}
		});
	}

	/**
	 * Returns the same activity as getActivity.
	 */
	public Activity getContext() {
		return activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public Context getBaseContext() {
		return baseContext;
	}

	void setBaseContext(Context baseContext) {
		this.baseContext = baseContext;
	}

	public SdkEventManager getSdkEventManager() {
		return sdkEventManager;
	}

	public ChannelInfo getChannelInfo() {
		return InternalConfig.getInstance().getChannelInfo();
	}

	/** What the UC adapter has: logout, but no switch of account. */
	public boolean isSupportMethod(CHMethod method) {
		// Example: isSupportMethod(SwitchLogin) is false and isSupportMethod(Logout) is true.
		return method == CHMethod.Logout;
	}

	/** The loading dialog stays until the server has answered the account id (UCSdk stops it). */
	public void login(Activity activity) {
		// start dismisses any dialog still showing before it makes a new one.
		LoadingDialog.start(activity);
		UCSdk.getInstance().login();
	}

	public void logout() {
		UCSdk.getInstance().logout();
	}

	/** UC has no switch of account (isSupportMethod says so): nothing to do. */
	public void switchLogin() {
		LogUtil.debugLog("switchLogin not supported");
	}

	public void pay(PayParams params) {
		UCSdk.getInstance().pay(params);
	}

	public void setRoleInfo(UserExtraData data) {
		UCSdk.getInstance().setRoleInfo(data);
	}

	public void exit() {
		UCSdk.getInstance().exit();
	}

	/** Reports the event and the role data to the SDK server. */
	public void event(EventBean event, UserExtraData data) {
		Params params = new Params();
		params.setUrl("event/report");
		// Null before login and after logout, since SdkEventManager sets and clears it.
		params.setKV("userId", InternalConfig.getInstance().getUserId());
		params.setKV("eventId", event.getEventId());
		params.setKV("eventName", event.getEventName());
		params.setKV("eventDesc", event.getEventDesc());
		params.setKV("stageId", event.getStageId());
		params.setKV("stageName", event.getStageName());
		params.setKV("eventTypeId", event.getEventTypeId());
		params.setKV("eventTypeName", event.getEventTypeName());
		params.setKV("eventStatus", event.getEventStatus());
		params.setKV("forwardEventId", event.getForwardEventId());
		params.setKV("eventOccurTime", event.getEventOccurTime());
		params.setKV("eventExt", event.getEventExt());
		// Both event and data must be non-null; each getter's value is passed on unchanged, unset
		// fields included.
		params.setKV("dataType", data.getDataType());
		params.setKV("serverId", data.getServerID());
		params.setKV("serverName", data.getServerName());
		params.setKV("roleId", data.getRoleID());
		params.setKV("roleName", data.getRoleName());
		params.setKV("roleLevel", data.getRoleLevel());
		HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
			@Override
			public void success(JSONObject json) {
				// The reply body is not read; only the event id is logged.
				LogUtil.d("CHPlatform", "event reported", event.getEventId());
			}

			@Override
			public void failed(int status, String msg) {
				LogUtil.e("CHPlatform", "event report failed", status, msg);
			}
		});
	}
}
