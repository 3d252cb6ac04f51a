/*
 * Posts to the main looper from any thread; the runnable always runs later, never inline, even
 * when called on the main thread.
 */
package com.ixdevel.mwsdk.internal;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public class UIHandler {

	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
