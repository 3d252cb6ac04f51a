/*
 * Test helpers for the SDK. initSdk resets UCGameSdk and initialises it with a fresh Robolectric
 * activity and empty game params. drainTasks blocks until TaskRunner has worked through everything
 * queued before it.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.task.TaskRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

public class UcTestSupport {

	/** Starts the UC SDK stand-in as the game does: its context is the one the UC log code reads. */
	public static Activity initSdk() throws Exception {
		// Resets first so each test starts from an uninitialised SDK.
		UCGameSdk.reset();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SDKParams params = new SDKParams();
		params.put("gameParams", new ParamInfo());
		UCGameSdk.defaultSdk().initSdk(activity, params);
		return activity;
	}

	/** Waits for the tasks queued so far: TaskRunner runs them one after another. */
	public static void drainTasks() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// A marker task queued last; because tasks run in order, its countdown means all earlier
		// tasks have finished.
		TaskRunner.execute(done::countDown);
		// Fails the test instead of hanging if the queue stalls for 30 seconds.
		assertTrue(done.await(30, TimeUnit.SECONDS));
	}
}
