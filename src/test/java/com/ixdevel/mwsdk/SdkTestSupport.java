/*
 * Gives the tests two tools: resetSingletons clears each SDK class's static instance field by
 * reflection, and idleUntil alternates running the main looper with short sleeps so background
 * threads can deliver results.
 */
package com.ixdevel.mwsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.update.UpdateManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/** Shared by the SDK's tests: the stand-in server's port, singleton reset, main-looper waiting. */
public final class SdkTestSupport {

	/** The port ch_mw_config.json's server_url names. */
	public static final int SERVER_PORT = 18423;

	private SdkTestSupport() {
	}

	/** Drops the SDK's singletons (they outlive a test in one JVM) and gives UC a fresh instance. */
	public static void resetSingletons() {
		try {
			for (Class<?> c : new Class<?>[] {CHPlatform.class, UCSdk.class, InternalConfig.class, UpdateManager.class}) {
				for (Field f : c.getDeclaredFields()) {
					// Only static fields whose type is the class itself are cleared; other static
					// state stays. A static final field makes set throw IllegalAccessException,
					// which is turned into an AssertionError.
					if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		UCGameSdk.reset();
	}

	/** Runs the main looper's tasks and sleeps briefly until cond holds or timeoutMs passes. */
	public static boolean idleUntil(BooleanSupplier cond, long timeoutMs) {
		// The condition is checked before the deadline, so it gets one last check after time runs
		// out, and it can still pass with a timeout of 0.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// Each 20 ms pause lets HTTP and download threads make progress; a 5000 ms timeout
				// allows about 250 rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored so the caller can still see it.
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}
}
