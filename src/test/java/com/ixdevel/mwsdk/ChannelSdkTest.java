/*
 * Each test resets the SDK's singletons, starts SdkServer on SdkTestSupport.SERVER_PORT and
 * installs a listener that stores every callback in a field. It then builds UnityPlayerActivity,
 * which starts the SDK, and waits up to 5 s for the first init result. Tests call SDKUtils the way
 * the game does and poll the main looper with idleUntil until the matching field changes. Log
 * lines captured by ShadowLog show which calls reached UCGameSdk, and the server's sign and
 * reports show what it received.
 */
package com.ixdevel.mwsdk;

import static com.ixdevel.mwsdk.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import cn.uc.gamesdk.UCGameSdk;

import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.lanmetor.and.tcr.SDKUtils;
import com.lanmetor.and.tcr.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/** The channel SDK's jobs from the game's calls through UC and the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {

	/**
	 * Role data in the JSON form setRoleInfo takes as its second argument.
	 */
	private static final String ROLE = "{\"serverID\":\"s1\",\"serverName\":\"S1\",\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\"}";
	/**
	 * The order fields here (price 6, extension ext1, orderID cp-1) are the ones the signature
	 * check in rechangeSignedByServerIsUnpaidUnlessUcPays rebuilds.
	 */
	private static final String PAY = "{\"productId\":\"p1\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"buyNum\":\"1\","
			+ "\"balance\":\"0\",\"extension\":\"ext1\",\"price\":\"6\",\"producRadio\":\"10\",\"serverId\":\"s1\",\"serverName\":\"S1\","
			+ "\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"vipLevel\":\"0\",\"orderID\":\"cp-1\"}";

	private SdkServer server;
	private Activity activity;
	/**
	 * This is a list because finishPermission produces a second init result.
	 */
	private final List<InitResult> inits = new ArrayList<>();
	private LoginResult login;
	private int logouts;
	private PayResult pay;
	private boolean exited;

	@Before
	public void setUp() throws Exception {
		// The reset has to happen before the activity is built, so that init runs on fresh
		// instances instead of ones left from an earlier test in the same JVM.
		SdkTestSupport.resetSingletons();
		server = SdkServer.start(SdkTestSupport.SERVER_PORT, null, null);
		// The listener is set before the activity starts the SDK, so the first init result is not
		// missed.
		CHPlatform.getInstance().getSdkEventManager().setListener(new ISdkListener() {
			public void onInitResult(InitResult r) { inits.add(r); }
			public void onLoginResult(LoginResult r) { login = r; }
			public void onLogout() { logouts++; }
			public void onPayResult(PayResult r) { pay = r; }
			public void onExit() { exited = true; }
		});
		// The game's activity starts the SDK, as the app does.
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		assertTrue(idleUntil(() -> !inits.isEmpty(), 5000));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void login() {
		// Cleared first, so the wait can only be satisfied by this call's result.
		login = null;
		SDKUtils.getInstance().login(activity);
		assertTrue(idleUntil(() -> login != null, 5000));
	}

	private void rechange() {
		pay = null;
		SDKUtils.getInstance().rechange(PAY);
		// The PAY JSON goes through the game's own entry point, and the test waits until a pay
		// result arrives.
		assertTrue(idleUntil(() -> pay != null, 5000));
	}

	private static boolean logged(String part) {
		// Searches every message logged so far in the test, not only the last call's.
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(part));
	}

	@Test
	public void initReachesListenerAndActivityResultsReachUc() {
		assertTrue(inits.get(0).success);
		assertSame(activity, CHPlatform.getInstance().getActivity());
		// Request code 1, result 0 and no data; only the forwarding log line is checked.
		CHPlatform.getInstance().getSdkEventManager().onActivityResult(activity, 1, 0, null);
		assertTrue(logged("ucsdk onActivityResult"));
	}

	@Test
	public void applicationCreatesAndCallsMyApplication() {
		Application app = RuntimeEnvironment.getApplication();
		// The manifest's application is CHApplication; the three log lines show it passed attach,
		// create and configuration change on to the application it wraps.
		assertTrue(app instanceof CHApplication);
		app.onConfigurationChanged(new Configuration());
		assertTrue(logged("DemoApplication onProxyAttachBaseContext"));
		assertTrue(logged("DemoApplication onCreate"));
		assertTrue(logged("DemoApplication onProxyConfigurationChanged"));
	}

	@Test
	public void loginKeepsAccountIdFromServer() {
		login();
		assertTrue(login.success);
		// The account id comes from the server with a uc_ prefix and is stored in InternalConfig.
		assertTrue(login.sdkUserId.startsWith("uc_"));
		assertEquals(login.sdkUserId, InternalConfig.getInstance().getUserId());
		// Login showed a dialog and closes it again once it has a result; getLatestDialog would be
		// null if none had been shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loginFailsWhenServerIsUnreachable() {
		// With the server stopped before login, the result is a failure and no user id is stored.
		server.stop();
		login();
		assertFalse(login.success);
		assertNull(InternalConfig.getInstance().getUserId());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void setRoleInfoHandsEachActionToUc() {
		// All three actions are passed on; the log check only proves at least one reached
		// UCGameSdk.
		for (String action : new String[] {"enter_game", "create_role", "level_update"}) {
			SDKUtils.getInstance().setRoleInfo(action, ROLE);
		}
		assertTrue(logged("ucsdk setRoleInfo"));
	}

	@Test
	public void switchLoginFallsBackToLogoutAndLoginOutLogsOut() {
		login();
		SDKUtils.getInstance().switchLogin();
		// switchLogin ends in a logout callback and clears the stored user id.
		assertTrue(idleUntil(() -> logouts == 1, 5000));
		assertNull(InternalConfig.getInstance().getUserId());
		login();
		SDKUtils.getInstance().loginOut();
		assertTrue(idleUntil(() -> logouts == 2, 5000));
	}

	@Test
	public void rechangeSignedByServerIsUnpaidUnlessUcPays() {
		login();
		rechange();
		// By default UCGameSdk does not pay, so the result is a failure carrying "pay finished".
		assertFalse(pay.success);
		assertEquals("pay finished", pay.msg);
		// The server signs amount, cpOrderId, accountId and ext; finding that exact sign in the
		// logs shows the SDK used the server's signature for this order.
		String sign = server.sign(Map.of("amount", "6", "cpOrderId", "cp-1", "accountId", login.sdkUserId, "ext", "ext1"));
		assertTrue(logged("sign=" + sign));

		// Only the next pay is marked paid, so the second rechange succeeds and carries both order
		// ids.
		UCGameSdk.setNextPayPaid(true);
		rechange();
		assertTrue(pay.success);
		assertEquals("cp-1", pay.getCpOrder());
		assertFalse(pay.getSdkOrder().isEmpty());
	}

	@Test
	public void rechangeWithoutLoginIsRefusedBySignServer() {
		// Without a login the sign server answers 400, and the failure still carries the game's
		// order id.
		rechange();
		assertFalse(pay.success);
		assertEquals(400, pay.code);
		assertEquals("cp-1", pay.getCpOrder());
	}

	@Test
	public void payAndLoginAnswerWhenUcIsNotInitialised() {
		login();
		// UCGameSdk loses its initialised state after the login, so both pay and login must still
		// answer, and both fail.
		UCGameSdk.reset();
		rechange();
		assertFalse(pay.success);
		assertEquals("cp-1", pay.getCpOrder());
		login();
		assertFalse(login.success);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void eventIsReportedWithRoleData() {
		SDKUtils.getInstance().event();
		assertTrue(idleUntil(() -> !server.reports.isEmpty(), 5000));
		String line = server.reports.get(0);
		// The server logs the report's path and parameters as one line, which must carry the event
		// id text and dataType=0.
		assertTrue(line, line.startsWith("event/report ") && line.contains("eventId=场景ID+类型ID+自增编号综合起来的事件ID"));
		assertTrue(line, line.contains("dataType=0"));
	}

	@Test
	public void changeInfoComesFromTheConfigAsset() {
		// Every value comes from the config asset; the string compares the whole JSON, including
		// key order.
		assertEquals("{\"type\":\"channelInfoSuc\",\"appId\":10001,\"version\":\"1.0.0\",\"sdkVersion\":\"1.0.0\","
				+ "\"channelId\":9,\"channelName\":\"uc\",\"channelApplyId\":\"uc_10001\"}",
				SDKUtils.getInstance().getChangeInfo().toString());
	}

	@Test
	public void finishPermissionReinitsUcAndExitReachesListener() {
		// finishPermission starts UCGameSdk again, which the second init result proves; exit must
		// then reach onExit.
		UCSdk.getInstance().finishPermission();
		assertTrue(idleUntil(() -> inits.size() == 2, 5000));
		CHPlatform.getInstance().exit();
		assertTrue(idleUntil(() -> exited, 5000));
	}
}
