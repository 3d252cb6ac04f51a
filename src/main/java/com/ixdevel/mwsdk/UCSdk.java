/*
 * Bridges the game platform to UCGameSdk: init registers an event receiver and starts the SDK, and
 * the SDK's numbered events are turned into results on the shared SdkEventManager. Login is two
 * steps: the SDK returns a sid, and a server request trades it for an accountId. Payment is three
 * steps: a server request for a sign, an SDK pay call, and then event 7 and event 8 together
 * decide the outcome. The fields mOrderID and createOrderSucc carry state between pay calls and
 * later SDK callbacks, so init must run before login, pay or exit will report anything.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.uc.gamesdk.UCGameSdk;

import com.ixdevel.mwsdk.internal.ActivityCallbackAdapter;
import com.ixdevel.mwsdk.internal.LoadingDialog;
import com.ixdevel.mwsdk.internal.SDKParams;
import com.ixdevel.mwsdk.internal.SdkEventManager;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UCSdk {

	/**
	 * Created lazily by getInstance with no locking, so the first call should come from one
	 * thread.
	 */
	private static UCSdk instance;

	private SdkEventManager manager = CHPlatform.getInstance().getSdkEventManager();
	private SDKParams sdkParams = InternalConfig.getInstance().getSDKParams();
	
	
	private String mOrderID;
	private SDKEventReceiver sdkEventReceiver;
	/**
	 * Set to false just before each SDK pay call and set to true only by the event-7 handler;
	 * event 8 reads it to choose between a success and a failure result.
	 */
	private boolean createOrderSucc;
	
	
	public static UCSdk getInstance() {
		if (instance == null) {
			instance = new UCSdk();
		}

		return instance;
	}
	
	private UCSdk() {
		
	}
	
	/**
	 * Registers the receiver before starting the SDK, so the init success or failure events are
	 * not missed.
	 */
	public void init(Activity activity) {
		registerActivityCallback();
		
		// Deep-link data from the launching intent is passed to the SDK as pullup_info and may be
		// null.
		String pullUpInfo = getPullupInfo(activity.getIntent());
		
		sdkInit(activity, pullUpInfo);
	}
	
	private void sdkInit(Activity activity, String pullupInfo) {
		// The orientation parameter equal to 1 means portrait; any other value, including an
		// absent one read as 0, means landscape.
		ParamInfo gameParamInfo = new ParamInfo();  
		//当前接入的游戏-游戏ID  
		gameParamInfo.setGameId(sdkParams.getInt("uc_appid"));  
		//横竖屏配置  
		if (sdkParams.getInt("orientation") == 1) {
			gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
		} else {
			gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
		}

		// This local shadows the sdkParams field, so the reads of uc_appid and orientation above
		// still use the field's InternalConfig values.
		cn.gundam.sdk.shell.param.SDKParams sdkParams  =new cn.gundam.sdk.shell.param.SDKParams();  
		sdkParams.put("gameParams", gameParamInfo);  
		sdkParams.put("pullup_info", pullupInfo);

		// An AliLackActivityException is only printed, so no init result reaches the manager and
		// callers waiting on onInitResult get nothing.
		try {
			//sdk initSdk对象  
			UCGameSdk.defaultSdk().initSdk(activity, sdkParams);  
		} catch (AliLackActivityException e) {  
			//sdk接口调用异常处理（传入activity异常）  
			e.printStackTrace();
		} 
	}
	
	/**
	 * Repeats SDK init with no pull-up info, using the platform context instead of a given
	 * activity.
	 */
	public void finishPermission() {
		sdkInit(CHPlatform.getInstance().getContext(), null);
	}
	
	private void registerActivityCallback() {
		manager.setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
				LogUtil.debugLog("ucsdk onActivityResult");
			}
		});
		
		// The receiver is kept in a field so the exit handler can unregister it; after exit it is
		// null and init must run again to receive events.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(sdkEventReceiver = new SDKEventReceiver() {  
	    	//SDK回调需要用Subscribe修饰一下，event为回调事件ID  
	        @Subscribe(event = 1)  
	        private void onInitSucc() {  
	            // handle init success event  
	        	InitResult r = new InitResult();
	        	r.success = true;
	        	manager.onInitResult(r);
	        }  
	        
	        @Subscribe(event = 2)  
	        private void onInitFailed(String message) {  
	            // handle init failed event  
	        	InitResult r = new InitResult();
	        	r.success = false;
	        	r.msg = message;
	        	manager.onInitResult(r);
	        }  
	        
	        @Subscribe(event = 4)  
	        private void onLoginSucc(String sid) {  
	            // handle login success  
	        	LogUtil.debugLog("ucsdk onLoginSucc");
	        	// The sid alone does not finish login; the login result is only sent after the
	        	// server returns an accountId.
	        	getAccoutIdAfterLogin(sid);
	        }  
	        
	        @Subscribe(event = 5)  
	        private void onLoginFailed(String message) {  
	            // handle login failed event  
	        	LogUtil.debugLog("ucsdk onLoginFailed");
	            loginFailed(message);
	        }  
	        
	        @Subscribe(event = 13)  
	        private void onLogoutSucc() {  
	            // handle logout succ event  
	        	LogUtil.debugLog("ucsdk onLogoutSucc");
	        	manager.onLogout();
	        }  
	        
	        @Subscribe(event = 14)  
	        private void onLogoutFailed() {  
	            // handle logout failed event  
	        	LogUtil.debugLog("ucsdk onLogoutFailed");
	        }  
	        
	        // Exit reports onExit and then removes this receiver, so no later SDK events are
	        // delivered until init registers a new one.
	        @Subscribe(event = 15)  
	        private void onExit(String message) {  
	            // handle exit event
	        	LogUtil.debugLog("ucsdk onExit:"+message);
	        	manager.onExit();
	        	UCGameSdk.defaultSdk().unregisterSDKEventReceiver(sdkEventReceiver);
	        	sdkEventReceiver = null;
	        }  
	        
	        @Subscribe(event = 16)  
	        private void onExitCanceled(String message) {  
	            // handle exit canceled event  
	        	LogUtil.debugLog("ucsdk onExitCanceled");
	        }  
	        
	        @Subscribe(event = 7)  
	        private void onCreateOrderSucc(OrderInfo orderInfo) {  
	            // handle create natvie order success event  
	        	LogUtil.debugLog("ucsdk onCreateOrderSucc");
	        	// Marks that the current order reached the SDK; the payment result is only
	        	// reported when event 8 arrives.
	        	createOrderSucc = true;
	        }  
	        
	        @Subscribe(event = 8)  
	        private void onPayUserExit(OrderInfo orderInfo) {  
	            // handle pay user exit event  
	        	LogUtil.debugLog("ucsdk onPayUserExit:"+orderInfo);
	        	// A null orderInfo is reported as a failure with code -1.
	        	if(orderInfo != null){
	        		LogUtil.debugLog("ucsdk onPayUserExit:getOrderAmount " + orderInfo.getOrderAmount());
                    LogUtil.debugLog("ucsdk onPayUserExit:getOrderId " + orderInfo.getOrderId());
                    LogUtil.debugLog("ucsdk onPayUserExit:getPayWay " + orderInfo.getPayWay());
                    LogUtil.debugLog("ucsdk onPayUserExit:getPayWayName " + orderInfo.getPayWayName());
                    
                    // The flag is cleared before reporting so that a second event 8 without a new
                    // order gives a failure, not a second success. Example: event 7 then event 8
                    // gives success with the SDK and CP order ids; event 8 alone gives failure 0,
                    // "pay finished".
                    if (createOrderSucc) {
                    	createOrderSucc = false;
                    	PayResult r = PayResult.createSuccessResult();
                    	r.setSdkOrder(orderInfo.getOrderId());
                    	r.setCpOrder(mOrderID);
                    	manager.onPayResult(r);
                    } else {
                    	PayResult r = PayResult.createFaileResult(0, "pay finished");
                    	manager.onPayResult(r);
                    }
	        	}else{
	        		PayResult r = PayResult.createFaileResult(-1, "pay failed");
                	manager.onPayResult(r);
	        	}
	        	
	        }  
	    });

	}

	/**
	 * Posts the sid to uc/getAccountId; a null body or an empty accountId goes through the same
	 * failed path as a network error, with status 0.
	 */
	private void getAccoutIdAfterLogin(String sid) {
		final Params params = new Params();
		params.setUrl("uc/getAccountId");
		params.setKV("sid", sid);
		
		HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
			
			@Override
			public void success(JSONObject obj) {
				boolean doSucc = false;
				if (obj != null) {
					String accountId = obj.optString("accountId");
					if (!TextUtils.isEmpty(accountId)) {
						doSucc = true;
						LogUtil.debugLog("ucsdk getAccoutId success");
						
						// The loading dialog is stopped on every path, success or failure, before
						// the login result is sent.
						LoadingDialog.stop();
						LoginResult r = LoginResult.createSuccessResult();
						r.sdkUserId = accountId;
						manager.onLoginResult(r);
					}
				}
				
				if (!doSucc) {
					failed(0, "获取accountId失败");
				}
			}
			
			@Override
			public void failed(int status, String errMsg) {
				LogUtil.debugLog("ucsdk getAccoutId failed:"+errMsg);
				
				LoadingDialog.stop();
				LoginResult r = LoginResult.createFaileResult(status, errMsg);
				manager.onLoginResult(r);
			}
		});
	}
	
	/**
	 * Prefers the intent's data URI string and falls back to the "data" extra when that is empty;
	 * a null intent gives null.
	 */
	private String getPullupInfo(Intent intent) {
		if (intent == null) {
			return null;
		}
		
		String data = intent.getDataString();
		
		if (TextUtils.isEmpty(data)) {
			data = intent.getStringExtra("data");
		}

		LogUtil.debugLog("ucsdk pullupInfo:"+data);
		
	    return data;
	}
	
	
	public void login() {
		try {  
			// Login results arrive later through events 4 and 5; only exceptions thrown here are
			// reported right away through loginFailed.
			UCGameSdk.defaultSdk().login(CHPlatform.getInstance().getContext(), null);  
		} catch (AliLackActivityException e) {  
			e.printStackTrace();
			loginFailed(e.getMessage());
		} catch (AliNotInitException e) {  
			e.printStackTrace();
			loginFailed(e.getMessage());
		}  
	}
	
	/**
	 * Every login failure here uses code 0 and stops any loading dialog first.
	 */
	private void loginFailed(String msg) {
		LoadingDialog.stop();
		manager.onLoginResult(LoginResult.createFaileResult(0, msg));
	}

	/**
	 * The dialog started here is stopped in both branches of the sign request, before doRealPay or
	 * before the failure result.
	 */
	public void pay(final PayParams payParams) {
		LogUtil.debugLog("ucsdk pay");
        LoadingDialog.start(CHPlatform.getInstance().getContext());
        
		// Uses the user id stored by InternalConfig, so a pay started before login sends whatever
		// value that store holds.
		final String accountId = InternalConfig.getInstance().getUserId();
		
		Params params = new Params();
		params.setUrl("uc/productSign");
		params.setKV("amount", payParams.getPrice());
		params.setKV("cpOrderId", payParams.getOrderID());
		params.setKV("accountId", accountId);
		params.setKV("ext", payParams.getExtension());
		
		// Any response without a non-empty sign, including a null body, is treated as failure 0
		// with the CP order id attached.
		HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
			
			@Override
			public void success(JSONObject obj) {
				boolean doSucc = false;
				if (obj != null) {
					String sign = obj.optString("sign");
					if (!TextUtils.isEmpty(sign)) {
						doSucc = true;
						LogUtil.debugLog("ucsdk checkSign success");
						
						LoadingDialog.stop();
						doRealPay(payParams, sign, accountId);
					}
				}
				
				if (!doSucc) {
					failed(0, "获取签名信息失败");
				}
			}
			
			@Override
			public void failed(int status, String errMsg) {
				LogUtil.debugLog("ucsdk checkSign failed:"+errMsg);
				
				LoadingDialog.stop();
				PayResult r = PayResult.createFaileResult(status, errMsg);
				r.setCpOrder(payParams.getOrderID());
				manager.onPayResult(r);
			}
		});
	}
	
	/**
	 * Builds the pay parameters from the same values sent to uc/productSign, so amount, cpOrderId,
	 * accountId and extension must match what the server signed.
	 */
	private void doRealPay(final PayParams payParams, String sign, String accountId) {
		Map<String,String> signParam = new HashMap<String, String>();
        signParam.put("callbackInfo", payParams.getExtension());
        signParam.put("notifyUrl", "https://pay.example/uc/ucNotify");
        // 支付价格  
        signParam.put("amount", String.valueOf(payParams.getPrice()));
        // CP订单号  
        mOrderID = payParams.getOrderID();
        // mOrderID is stored before the SDK call so that event 8 and payFailed can attach the CP
        // order id later.
        signParam.put("cpOrderId", mOrderID);
        //当前登录用户ID  
        signParam.put("accountId", accountId);
        // 签名类型  
        signParam.put("signType", "MD5");
        
        LogUtil.debugLog("doRealPay:" + payParams.getPrice() 
        + "," + payParams.getOrderID()
        + "," + accountId + "," + payParams.getExtension());
        
        cn.gundam.sdk.shell.param.SDKParams sdkParams = new cn.gundam.sdk.shell.param.SDKParams();  
        
        // The String map is copied into an Object map so it fits the SDK params' putAll; the sign
        // is added afterwards and is not part of the signed fields.
        Map<String, Object> extMap = new HashMap<String, Object>();
        extMap.putAll(signParam);
        sdkParams.putAll(extMap);  
        sdkParams.put("sign", sign);
        LogUtil.debugLog("sdkParams : "+sdkParams.toString());
        
        // Clears any flag left over from an earlier order so that only this order's event 7 can
        // mark success.
        createOrderSucc = false;
        // Each of the three exceptions becomes a failure with code -1 and the current mOrderID;
        // otherwise the result comes from the receiver.
        try {  
            //支付接口  
            UCGameSdk.defaultSdk().pay(CHPlatform.getInstance().getContext(), sdkParams);  
        } catch (IllegalArgumentException e) {  
        	LogUtil.debugLog("UCGameSdk pay IllegalArgumentException : " + e.getMessage());  
        	payFailed(e.getMessage());
        } catch (AliNotInitException e) {  
        	LogUtil.debugLog("UCGameSdk pay AliNotInitException : " + e.getMessage());  
        	payFailed(e.getMessage());
        } catch (AliLackActivityException e) {  
        	LogUtil.debugLog("UCGameSdk pay AliLackActivityException : " + e.getMessage());  
        	payFailed(e.getMessage());
        } 
	}
	
	private void payFailed(String msg) {
		PayResult r = PayResult.createFaileResult(-1, msg);
		r.setCpOrder(mOrderID);
		manager.onPayResult(r);
	}
	
	/**
	 * Any exception is logged and swallowed; the exit result is only reported by event 15.
	 */
	public void exit() {
		LogUtil.debugLog("ucsdk exit");
		try {
			UCGameSdk.defaultSdk().exit(CHPlatform.getInstance().getContext(), null);
		} catch (Exception e) {
			LogUtil.debugLog("ucsdk exit error:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Errors are printed only; onLogout is sent only from the event-13 handler.
	 */
	public void logout() {
		LogUtil.debugLog("ucsdk logout");
		try {  
			UCGameSdk.defaultSdk().logout(CHPlatform.getInstance().getContext(), null);  
		} catch (AliLackActivityException e) {  
			e.printStackTrace();
		} catch (AliNotInitException e) {  
			e.printStackTrace();
		}  
	}

	public void setRoleInfo(UserExtraData extraData) {
		LogUtil.debugLog("ucsdk setRoleInfo");
		
		cn.gundam.sdk.shell.param.SDKParams sdkParams = new cn.gundam.sdk.shell.param.SDKParams();
        // roleCTime is the current time in seconds, not the role's real creation time; for example
        // 12,345,678 ms gives 12,345 s by integer division.
        sdkParams.put("roleId", extraData.getRoleID());
        //角色名称  
        sdkParams.put("roleName", extraData.getRoleName());
        //当前等级  
        sdkParams.put("roleLevel", Long.valueOf(extraData.getRoleLevel()));
        //角色创建时间（单位：秒）  
        sdkParams.put("roleCTime", System.currentTimeMillis() / 1000L);
        //所在区服ID   
        sdkParams.put("zoneId", extraData.getServerID());
        //所在区服名称  
        sdkParams.put("zoneName", extraData.getServerName());
        
        // A failed submit is printed and not reported to the manager.
        try {  
        	UCGameSdk.defaultSdk().submitRoleData(CHPlatform.getInstance().getContext(), sdkParams);
        } catch (AliNotInitException e) {  
        	e.printStackTrace();
        } catch (AliLackActivityException e) {  
        	e.printStackTrace();
        }  
	}

}
