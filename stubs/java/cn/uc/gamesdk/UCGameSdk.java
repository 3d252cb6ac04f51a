// Stand-in for the UC game SDK's entry point, the UC sign-in and billing service. It answers by
// calling the registered receivers' @Subscribe methods on the main thread. Pay answers unpaid
// unless a test's own call to setNextPayPaid(true) says otherwise.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gundam.sdk.shell.ShellContext;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {

	private static final int INIT_SUCC = 1;
	private static final int INIT_FAILED = 2;
	private static final int LOGIN_SUCC = 4;
	private static final int CREATE_ORDER_SUCC = 7;
	private static final int PAY_USER_EXIT = 8;
	private static final int LOGOUT_SUCC = 13;
	private static final int LOGOUT_FAILED = 14;
	private static final int EXIT = 15;

	private static final String[] ROLE_KEYS = { "roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName" };
	private static final String[] PAY_KEYS = { "amount", "cpOrderId", "accountId", "signType", "sign" };

	private static UCGameSdk instance;
	private static boolean nextPayPaid;

	private final List<SDKEventReceiver> receivers = new ArrayList<SDKEventReceiver>();
	private boolean initialised;
	private String sid;

	public static synchronized UCGameSdk defaultSdk() {
		if (instance == null) {
			instance = new UCGameSdk();
		}
		return instance;
	}

	/** Test hook: the next pay creates the order (7) before the pay screen is left (8). */
	public static synchronized void setNextPayPaid(boolean paid) {
		nextPayPaid = paid;
	}

	/** Test hook: a fresh default instance, with no receivers and not initialised. */
	public static synchronized void reset() {
		instance = null;
		nextPayPaid = false;
		ShellContext.setContext(null);
	}

	public synchronized void registerSDKEventReceiver(SDKEventReceiver receiver) {
		if (receiver != null && !receivers.contains(receiver)) {
			receivers.add(receiver);
		}
	}

	public synchronized void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException("initSdk needs an activity");
		}
		ShellContext.setContext(activity.getApplicationContext());
		Object info = params == null ? null : params.get("gameParams");
		if (!(info instanceof ParamInfo)) {
			post(INIT_FAILED, "gameParams missing");
			return;
		}
		GameParams.INSTANCE.setGameId(((ParamInfo) info).getGameId());
		initialised = true;
		post(INIT_SUCC, null);
	}

	public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check(activity, "login");
		// Signs in at once with a fresh random sid and shows nothing, unlike the UC SDK, whose
		// login opens its sign-in screen.
		sid = UUID.randomUUID().toString().replace("-", "");
		post(LOGIN_SUCC, sid);
	}

	public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check(activity, "logout");
		if (sid != null) {
			sid = null;
			post(LOGOUT_SUCC, null);
		} else {
			post(LOGOUT_FAILED, null);
		}
	}

	public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check(activity, "exit");
		post(EXIT, "exit");
	}

	public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check(activity, "submitRoleData");
		require(params, ROLE_KEYS);
	}

	public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check(activity, "pay");
		require(params, PAY_KEYS);
		float amount = Float.parseFloat(String.valueOf(params.get("amount")));
		// No pay screen is opened, unlike the UC SDK's pay; the order events are posted straight
		// away with a random order id, pay way 0 and an empty pay way name.
		OrderInfo order = new OrderInfo(UUID.randomUUID().toString().replace("-", ""), amount, 0, "");
		boolean paid;
		synchronized (UCGameSdk.class) {
			paid = nextPayPaid;
			nextPayPaid = false;
		}
		if (paid) {
			post(CREATE_ORDER_SUCC, order);
		}
		post(PAY_USER_EXIT, order);
	}

	private void check(Activity activity, String call) throws AliLackActivityException, AliNotInitException {
		if (activity == null) {
			throw new AliLackActivityException(call + " needs an activity");
		}
		if (!initialised) {
			throw new AliNotInitException(call + " before initSdk");
		}
	}

	private static void require(SDKParams params, String[] keys) {
		for (String key : keys) {
			Object value = params == null ? null : params.get(key);
			if (value == null || TextUtils.isEmpty(value.toString())) {
				throw new IllegalArgumentException(key + " is missing");
			}
		}
	}

	private void post(final int event, final Object arg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				dispatch(event, arg);
			}
		});
	}

	private void dispatch(int event, Object arg) {
		List<SDKEventReceiver> targets;
		synchronized (this) {
			targets = new ArrayList<SDKEventReceiver>(receivers);
		}
		for (SDKEventReceiver receiver : targets) {
			for (Method method : receiver.getClass().getDeclaredMethods()) {
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe == null || subscribe.event() != event) {
					continue;
				}
				try {
					method.setAccessible(true);
					if (method.getParameterTypes().length == 1) {
						method.invoke(receiver, arg);
					} else {
						method.invoke(receiver);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException)
						throw (RuntimeException) cause;
					if (cause instanceof Error)
						throw (Error) cause;
					throw new IllegalStateException(cause);
				}
			}
		}
	}
}
