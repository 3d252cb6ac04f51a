/*
 * Functions a game can test with isSupportMethod before calling them.
 */
package com.ixdevel.mwsdk;

/** Optional channel functions; CHPlatform.isSupportMethod tells which the channel has. */
public enum CHMethod {
	SwitchLogin,
	Logout
}
