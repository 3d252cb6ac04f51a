/*
 * Reads six identity strings from the settings JSON once, when built, and exposes them read-only.
 * optString gives an empty string rather than null for a missing key, so these getters never
 * return null.
 */
package com.ixdevel.mwsdk;

import org.json.JSONObject;

/** The channel's identity, read from the SDK's settings asset. */
public class ChannelInfo {

	private String appId;
	private String version;
	/**
	 * CHPlatform sends this as the version in its update check.
	 */
	private String sdkVersion;
	private String channelId;
	private String channelName;
	private String channelApplyId;

	public ChannelInfo(JSONObject json) {
		appId = json.optString("appId");
		version = json.optString("version");
		sdkVersion = json.optString("sdkVersion");
		channelId = json.optString("channelId");
		channelName = json.optString("channelName");
		channelApplyId = json.optString("channelApplyId");
	}

	public String getAppId() {
		return appId;
	}

	public String getVersion() {
		return version;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelApplyId() {
		return channelApplyId;
	}
}
