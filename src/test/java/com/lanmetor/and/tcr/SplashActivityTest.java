/*
 * Runs the app's launch under Robolectric. The splash activity is driven by advancing the main
 * looper's clock in steps, and the intent it starts is then used to build UnityPlayerActivity,
 * whose creation must register itself with CHPlatform's singleton. Before each test,
 * SdkTestSupport.resetSingletons runs first and a fresh loopback SdkServer is started on
 * SdkTestSupport.SERVER_PORT; the server is stopped after the test. The last test hooks
 * SdkEventManager's activity callback to see that the game activity forwards onResume and
 * onActivityResult to it.
 */
package com.lanmetor.and.tcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.SdkTestSupport;
import com.ixdevel.mwsdk.internal.SdkEventManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

/** The app's start: splash, then the game's activity, which starts the channel SDK. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSingletons();
        // With latestVersion and packageFile both null, update/check answers {} and a GET of
        // package/update.apk gets 404.
        server = SdkServer.start(SdkTestSupport.SERVER_PORT, null, null);
    }

    @After
    public void tearDown() {
        // Closes the listening socket and the server's thread pool so the next test's setUp can
        // bind the same port again.
        server.stop();
    }

    /** Runs the splash until just before the given time (nothing started yet), then to it; returns what it started. */
    private Intent splashFor(long millis, Activity[] splash) {
        // The built activity is handed back through splash[0], because the method's return value
        // is already the started intent.
        splash[0] = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // For 3000 this idles 2900 ms and asserts nothing was started yet, then idles the last 100
        // ms; a splash that moves on too early fails here.
        ShadowLooper.idleMainLooper(millis - 100, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash[0]).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Null if the splash still started nothing by the full delay.
        return shadowOf(splash[0]).getNextStartedActivity();
    }

    @Test
    public void launchShowsTheSplashThenStartsTheGame() {
        Activity[] splash = new Activity[1];
        Intent next = splashFor(3000, splash);
        // The splash image is expected as the first child of the content frame; a non-null
        // drawable shows the picture was set.
        ViewGroup content = splash[0].findViewById(android.R.id.content);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash[0].isFinishing());

        // Built from the splash's own intent; setup() takes the activity through create, start and
        // resume.
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        // The game's activity has started the channel SDK.
        assertSame(game, CHPlatform.getInstance().getActivity());
    }

    @Test
    public void huaweiShowsTheSplashFiveSeconds() {
        // Robolectric resets ShadowBuild between tests, so the brand holds for this test only;
        // here nothing may start by 4900 ms and something must start by 5000 ms.
        ShadowBuild.setBrand("HUAWEI");
        assertNotNull(splashFor(5000, new Activity[1]));
    }

    @Test
    public void gameActivityHandsOnResumeAndResults() {
        // setup() has already resumed the activity once before the callback is set, so that first
        // resume is not recorded.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        List<String> calls = new ArrayList<>();
        CHPlatform.getInstance().getSdkEventManager().setActivityCallback(new SdkEventManager.ActivityCallback() {
            public void onResume() { calls.add("resume"); }
            public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
                calls.add(requestCode + ":" + resultCode);
            }
        });
        // One pause and resume yields exactly one "resume" entry.
        controller.pause().resume();
        UnityPlayerActivity game = controller.get();
        game.startActivityForResult(new Intent("pick"), 1234);
        // Delivers the result for the pending request with the same intent, so the callback sees
        // request code 1234 and RESULT_OK (-1), recorded as "1234:-1" after "resume".
        shadowOf(game).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
        assertEquals(List.of("resume", "1234:" + Activity.RESULT_OK), calls);
    }
}
