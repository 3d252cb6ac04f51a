/*
 * Receives results through SdkEventManager, which calls it only while one is set.
 */
package com.ixdevel.mwsdk;

/** The game's listener for the SDK's results, set with SdkEventManager.setListener. */
public interface ISdkListener {

	void onInitResult(InitResult result);

	void onLoginResult(LoginResult result);

	void onLogout();

	void onPayResult(PayResult result);

	void onExit();
}
