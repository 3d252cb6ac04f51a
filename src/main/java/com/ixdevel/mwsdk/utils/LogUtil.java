/*
 * Formats log lines by joining the tag and values with single spaces, e.g. d("HttpClient", "x", 2)
 * logs "HttpClient x 2".
 */
package com.ixdevel.mwsdk.utils;

import android.util.Log;

/** The SDK's log: every line under one tag, the caller's tag and values joined by spaces. */
public class LogUtil {

	private static final String TAG = "CHMWSDK";

	public static void debugLog(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, Object... args) {
		Log.d(TAG, join(tag, args));
	}

	public static void e(String tag, Object... args) {
		Log.e(TAG, join(tag, args));
	}

	public static void e(Throwable t, Object... args) {
		// With an empty first part, no leading space is added, so e(t, "getVersionCode") logs just
		// "getVersionCode" plus the stack trace.
		Log.e(TAG, join("", args), t);
	}

	private static String join(String first, Object[] args) {
		StringBuilder sb = new StringBuilder(first);
		for (Object arg : args) {
			// A space goes before a value only when something is already written; null values
			// print as "null".
			sb.append(sb.length() == 0 ? "" : " ").append(arg);
		}
		return sb.toString();
	}
}
