/*
 * A login outcome; for a success, the caller sets sdkUserId, which SdkEventManager then stores as
 * the user id.
 */
package com.ixdevel.mwsdk;

public class LoginResult {

	public boolean success;
	public int code;
	public String msg;
	public String sdkUserId;

	public static LoginResult createSuccessResult() {
		LoginResult r = new LoginResult();
		r.success = true;
		return r;
	}

	/**
	 * success stays false and sdkUserId stays null.
	 */
	public static LoginResult createFaileResult(int code, String msg) {
		LoginResult r = new LoginResult();
		r.code = code;
		r.msg = msg;
		return r;
	}
}
