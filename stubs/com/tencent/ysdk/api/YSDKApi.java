// Stand-in for the Tencent platform SDK (YSDK), a sign-in and billing service that no registry serves: only what
// SDK_TENCENT uses. It keeps the listeners it is given, so that a test or the example can play the platform's part,
// and keeps (and prints) what the game reports. A game build links the real SDK.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class YSDKApi {
	public static UserListener userListener;
	public static AntiAddictListener antiAddictListener;
	public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;
	/** The flag that login answers with: 0 a success, another one a failure that a test sets. */
	public static int loginFlag;
	/** The successful login kept, or null. */
	public static UserLoginRet loginRecord;
	/** What recharge answers; null is unpaid (a cancel). Only a test's own call sets another. */
	public static PayRet payRet;
	/** What the game reported, in order. */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	public static void init() {
	}

	public static void onCreate(Activity activity) {
	}

	public static void handleIntent(Intent intent) {
	}

	// As the platform does on start, the listener hears the current login state at once.
	public static void setUserListener(UserListener listener) {
		userListener = listener;
		UserLoginRet ret = new UserLoginRet();
		getLoginRecord(ret);
		listener.OnLoginNotify(ret);
	}

	public static void setBuglyListener(BuglyListener listener) {
	}

	public static void setAntiAddictListener(AntiAddictListener listener) {
		antiAddictListener = listener;
	}

	public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
		antiRegisterWindowCloseListener = listener;
	}

	public static void login(ePlatform platform) {
		UserLoginRet ret = new UserLoginRet();
		ret.flag = loginFlag;
		if (loginFlag == 0) {
			ret.open_id = "openid_" + platform;
			ret.pf = "ysdk_" + platform;
			ret.pf_key = UUID.randomUUID().toString();
			ret.access_token = UUID.randomUUID().toString();
			ret.pay_token = UUID.randomUUID().toString();
			loginRecord = ret;
		} else {
			ret.ret = 1;
		}
		userListener.OnLoginNotify(ret);
	}

	public static void getLoginRecord(UserLoginRet ret) {
		UserLoginRet record = loginRecord;
		if (record == null) {
			ret.ret = 1;
			ret.flag = 3100;
			return;
		}
		ret.open_id = record.open_id;
		ret.pf = record.pf;
		ret.pf_key = record.pf_key;
		ret.access_token = record.access_token;
		ret.pay_token = record.pay_token;
	}

	public static void logout() {
		loginRecord = null;
	}

	public static void recharge(String zoneId, String amount, boolean isCanChange, byte[] resData, String appRemark,
			PayListener listener) {
		PayRet ret = payRet;
		if (ret == null) {
			ret = new PayRet();
			ret.payState = 1;
		}
		listener.OnPayNotify(ret);
	}

	public static void reportGameRoleInfo(String serverId, String serverName, String roleId, String roleName,
			long createTime, long level, int fighting, HashMap<String, String> extInfo) {
		keep("reportGameRoleInfo", serverId, serverName, roleId, roleName, createTime, level);
	}

	public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
		keep("reportAntiAddictExecute", ret.type, ret.title);
	}

	public static void setAntiAddictGameStart() {
		keep("setAntiAddictGameStart");
	}

	public static void setAntiAddictGameEnd() {
		keep("setAntiAddictGameEnd");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		keep("onActivityResult", requestCode, resultCode);
	}

	private static void keep(Object... call) {
		String text = TextUtils.join(" ", call);
		calls.add(text);
		System.out.println("YSDK: " + text);
	}
}
