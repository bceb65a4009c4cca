/*
 * Shared flow of a channel: login, pay, logout and exit each go through start, which stores the
 * caller's callback under the call type and sets currentType, then pass a result object bound to
 * that callback to the subclass hook. The subclass finishes a call with setValue on that object. A
 * success that needs checking goes to the bridge server on a background thread, and returnSuccess
 * runs the matching success hook before the game hears. setIsInit(true) must come first, and pay
 * also needs isloginSuccess.
 */
package com.melrodor.sdk.listener;

import android.app.Activity;
import android.content.Intent;

import com.melrodor.sdk.ICC_AcctData;
import com.melrodor.sdk.ICC_Callback;
import com.melrodor.sdk.utils.ICC_HTTPNet;
import com.melrodor.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道的公共部分：保存游戏各类型调用的回调（2 登录，4 支付，8 退出，16 注销/切换账号），
 * 调起渠道的各个钩子，并把结果以JSON文本交给对应的回调
 */
public abstract class ICC_SDKChannel implements ICC_SDKInterface {
	protected static ICC_SDKInterface instance;
	protected Activity activity;
	protected String channelName;
	protected ICC_AcctData acctData;
	/**
	 * Read by pay before anything is sent; this class only clears it, after a logout succeeds.
	 */
	protected boolean isloginSuccess;
	private boolean isInit;
	private boolean loginVerify;
	private boolean payVerify;
	/**
	 * One callback per type: a new call of the same type replaces the entry, though result objects
	 * made earlier keep the callback they were given.
	 */
	private final Map<Integer, ICC_Callback> callbacks = new HashMap<Integer, ICC_Callback>();
	// 当前进行中的调用类型
	private int currentType;

	protected ICC_SDKChannel(Activity activity, String channelName) {
		this.activity = activity;
		this.channelName = channelName;
	}

	public void setIsInit(boolean isInit) {
		this.isInit = isInit;
	}

	@Override
	public void login(ICC_Callback callback, boolean verify) {
		if (start(2, callback)) {
			loginVerify = verify;
			onLoginStart(dispatchLoginHelpers(2));
		}
	}

	public void pay(String tradeInfo, ICC_Callback callback, boolean verify) {
		if (!start(4, callback)) {
			return;
		}
		payVerify = verify;
		ICC_SDKChannelResult result = dispatchHelpers(4);
		// Checked after start, so an uninitialized call reports only the missing init, and this
		// failure goes to the pay callback just stored.
		if (!isloginSuccess) {
			result.setValue(-4001, Utils.getValue(channelName, "支付失败", "未登录"));
			return;
		}
		try {
			// The parsed order replaces params as a whole, so its fields are what a verified pay
			// sends to the bridge as trade_info.
			result.setParams(new JSONObject(tradeInfo));
		} catch (JSONException e) {
			result.setValue(-4001, Utils.getValue(channelName, "支付失败", "订单信息错误"));
			return;
		}
		onPay(result);
	}

	@Override
	public void logout(ICC_Callback callback) {
		if (start(16, callback)) {
			onLogoutStart(dispatchHelpers(16));
		}
	}

	@Override
	public void exit(ICC_Callback callback) {
		if (start(8, callback)) {
			onExitStart(dispatchHelpers(8));
		}
	}

	@Override
	public void putAcctData(ICC_AcctData acctData, int code) {
		this.acctData = acctData;
		onPutAcctData(acctData, code);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The callback and currentType are stored even when not initialized, so the failure still
	 * reaches this caller: a login before init on channel TENCENT gets -4001 with "TENCENT: 未初始化".
	 */
	private boolean start(int type, ICC_Callback callback) {
		callbacks.put(type, callback);
		currentType = type;
		if (!isInit) {
			dispatchHelpers(type).setValue(-4001, Utils.getValue(channelName, "未初始化"));
		}
		return isInit;
	}

	protected ICC_SDKChannelResult dispatchHelpers(int type) {
		return new ICC_SDKChannelResult(type, callbacks.get(type));
	}

	// 结果交给登录回调，如切换账号
	protected ICC_SDKChannelResult dispatchLoginHelpers(int type) {
		// Keeps the given type, so that type's verify choice and success hook still apply, but the
		// answer goes to the login callback. For example, a type 16 result made here clears
		// isloginSuccess and runs onLogoutSuccess, then reports to the login caller.
		return new ICC_SDKChannelResult(type, callbacks.get(2));
	}

	/**
	 * Looks up the callback by currentType at the time of the call, not when the call began, so
	 * once another call has started, the answer goes to the newer caller. With no callback, the
	 * text is dropped.
	 */
	protected void setReturn(String result) {
		ICC_Callback callback = callbacks.get(currentType);
		if (callback != null) {
			callback.onResult(result);
		}
	}

	public abstract void onLoginStart(ICC_SDKChannelResult result);

	public abstract void onLoginSuccess(JSONObject result);

	public abstract void onPay(ICC_SDKChannelResult result);

	public abstract void onLogoutStart(ICC_SDKChannelResult result);

	public abstract void onLogoutSuccess();

	public abstract void onExitStart(ICC_SDKChannelResult result);

	public abstract void onExitSuccess();

	public abstract void onPutAcctData(ICC_AcctData acctData, int code);

	public class ICC_SDKChannelResult {
		private final int type;
		private final ICC_Callback callback;
		private JSONObject params = new JSONObject();

		// 当前进行中的调用的结果
		public ICC_SDKChannelResult() {
			this(currentType, callbacks.get(currentType));
		}

		ICC_SDKChannelResult(int type, ICC_Callback callback) {
			this.type = type;
			this.callback = callback;
		}

		public void setParam(String key, String value) {
			try {
				params.put(key, value);
			} catch (JSONException e) {}
		}

		public void setParams(JSONObject params) {
			if (params != null) {
				this.params = params;
			}
		}

		public String getString(String key) {
			return params.optString(key);
		}

		public void setReturn(JSONObject result) {
			if (callback != null) {
				callback.onResult(result.toString());
			}
		}

		/**
		 * 失败时返回错误JSON；成功时参数加上sdk_result和sdk_message，登录或支付要求验证的先交桥接服务器验证，返回其回答
		 */
		public void setValue(int code, String message) {
			// A failure returns only the error JSON: params are dropped and no success hook runs.
			if (code != 0) {
				setReturn(Utils.getErrorJsonMessage(code, message));
				return;
			}
			setParam("sdk_message", message);
			try {
				params.put("sdk_result", 0);
			} catch (JSONException e) {}
			// Only type 2 with loginVerify, or type 4 with payVerify, is checked; logout and exit
			// succeed at once.
			if (!(type == 2 ? loginVerify : type == 4 && payVerify)) {
				returnSuccess(params);
				return;
			}
			// call(true) runs the request on its own thread, so these methods run there. A pass
			// hands the bridge's answer, not params, to returnSuccess, and a refusal goes straight
			// to the callback with no hook.
			ICC_HTTPNet net = new ICC_HTTPNet() {
				@Override
				protected void onSuccess(JSONObject jsonObject) {
					returnSuccess(jsonObject);
				}

				@Override
				protected void onError(JSONObject jsonObject) {
					setReturn(jsonObject);
				}
			};
			// For channel TENCENT and type 2 this is BRIDGE.SDK_TENCENT.Login.
			net.setParam("module", String.format("BRIDGE.SDK_%s.%s", channelName, type == 2 ? "Login" : "Pay"));
			if (type == 4) {
				net.setParam("trade_info", params.toString());
			} else {
				// Login sends each parameter as its own form field, as text from optString.
				for (Iterator<String> keys = params.keys(); keys.hasNext();) {
					String key = keys.next();
					net.setParam(key, params.optString(key));
				}
			}
			net.call(true);
		}

		/**
		 * Hooks run before the callback, so any state they change is in place when the game hears;
		 * type 4 has no hook.
		 */
		private void returnSuccess(JSONObject result) {
			if (type == 2) {
				onLoginSuccess(result);
			} else if (type == 16) {
				isloginSuccess = false;
				onLogoutSuccess();
			} else if (type == 8) {
				onExitSuccess();
			}
			setReturn(result);
		}
	}
}
