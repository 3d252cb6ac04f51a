/*
 * A singleton made on the first getInstance call. It reads the settings asset once and builds both
 * an SDKParams and a ChannelInfo from the same JSON object. It also holds the current user id,
 * which SdkEventManager sets on login and clears on logout.
 */
package com.ixdevel.mwsdk.internal.biz;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.internal.SDKParams;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's settings, read once from the ch_mw_config.json asset (so CHPlatform must hold the
 * application context before the first getInstance call), and the logged-in user's id.
 */
public class InternalConfig {

	private static final String CONFIG_FILE = "ch_mw_config.json";

	private static InternalConfig instance;

	private SDKParams sdkParams;
	private ChannelInfo channelInfo;
	private String userId;

	public static InternalConfig getInstance() {
		if (instance == null) {
			instance = new InternalConfig();
		}
		return instance;
	}

	private InternalConfig() {
		StringBuilder text = new StringBuilder();
		// try-with-resources closes the asset stream even when parsing fails.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				CHPlatform.getInstance().getBaseContext().getAssets().open(CONFIG_FILE), "UTF-8"))) {
			String line;
			// readLine drops line ends, so one newline is put back per line; the JSON parser
			// ignores them.
			while ((line = reader.readLine()) != null) {
				text.append(line).append('\n');
			}
			JSONObject json = new JSONObject(text.toString());
			sdkParams = new SDKParams(json);
			channelInfo = new ChannelInfo(json);
		} catch (IOException | JSONException e) {
			LogUtil.e(e, "read", CONFIG_FILE);
		}
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	public String getServerUrl() {
		return sdkParams.getString("server_url");
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
