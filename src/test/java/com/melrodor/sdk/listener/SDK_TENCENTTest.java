/*
 * Robolectric tests that drive SDK_TENCENT against the YSDKApi here and a local BridgeServer.
 * setUp resets every static that carries state between tests, then builds and inits a channel.
 * Results land in a blocking queue, because verified calls answer on the HTTP thread, and next
 * waits for them. Tests play the platform by calling the listeners YSDKApi kept, and they check
 * YSDKApi.calls for what the channel reported.
 */
package com.melrodor.sdk.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import bridge.BridgeServer;
import com.melrodor.sdk.ICC_AcctData;
import com.melrodor.sdk.ICC_Callback;
import com.melrodor.sdk.utils.ICC_HTTPNet;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDK_TENCENTTest {
	/**
	 * An order without trade_status, so paying it goes through recharge.
	 */
	private static final String ORDER = "{\"out_trade_no\":\"A1\",\"zoneid\":\"1\",\"amt\":\"60\",\"appremark\":\"gems\"}";
	/**
	 * Thread-safe, since callbacks may arrive from the request thread.
	 */
	private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<String>();
	private final ICC_Callback callback = new ICC_Callback() {
		@Override
		public void onResult(String result) {
			results.add(result);
		}
	};
	private BridgeServer bridge;
	private Activity activity;
	private SDK_TENCENT sdk;

	@Before
	public void setUp() throws Exception {
		bridge = new BridgeServer();
		// Each test gets its own server on a free port, and it must be set before any verified
		// call.
		ICC_HTTPNet.bridgeUrl = bridge.url();
		// Clearing the shared instance makes getInstance build a new channel bound to this
		// activity.
		ICC_SDKChannel.instance = null;
		SDK_TENCENT.mAntiAddictExecuteState = false;
		YSDKApi.loginFlag = 0;
		YSDKApi.loginRecord = null;
		YSDKApi.payRet = null;
		YSDKApi.calls.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = (SDK_TENCENT) SDK_TENCENT.getInstance(activity);
		// init registers the listeners on YSDKApi, whose setUserListener at once reports the
		// current login state; with loginRecord null that notice carries flag 3100.
		sdk.init(activity);
	}

	@After
	public void tearDown() {
		bridge.stop();
	}

	private JSONObject next() throws Exception {
		// A missing answer fails after 10 seconds with "no result" instead of hanging the test.
		String result = results.poll(10, TimeUnit.SECONDS);
		assertNotNull("no result", result);
		return new JSONObject(result);
	}

	private String nextMessage() throws Exception {
		JSONObject result = next();
		// Gives "code message", for example "-4001 TENCENT: 未初始化".
		return result.getInt("sdk_result") + " " + result.getString("sdk_message");
	}

	private static UserLoginRet record(String openid) {
		UserLoginRet record = new UserLoginRet();
		record.open_id = openid;
		record.access_token = "token";
		return record;
	}

	/**
	 * With a login record present, login needs no dialog. next() waits for the answer, so the
	 * login has finished before the test goes on.
	 */
	private void loggedIn() throws Exception {
		YSDKApi.loginRecord = record("openid_1");
		sdk.login(callback, true);
		next();
	}

	/**
	 * Logging out stores the test callback under type 16 and clears the record; a new record then
	 * lets a later switch-account path log out again and report to that callback.
	 */
	private void keepLogoutCallbackAndLogIn() throws Exception {
		sdk.logout(callback);
		next();
		YSDKApi.loginRecord = record("openid_2");
	}

	private static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The title carries the type, so reports such as "防沉迷1" show which instruction was acted on.
	 */
	private static AntiAddictRet instruction(int ret, int type, int modal) {
		AntiAddictRet instruction = new AntiAddictRet();
		instruction.ret = ret;
		instruction.type = type;
		instruction.modal = modal;
		instruction.title = "防沉迷" + type;
		instruction.url = "https://anti.example/notice";
		return instruction;
	}

	@Test
	public void loginFromRecordReturnsBridgeAnswerWithoutDialog() throws Exception {
		// The expected text and openid are what BridgeServer answers for BRIDGE.SDK_TENCENT.Login,
		// so this login reaches the bridge even with verify false. A kept record means no chooser
		// dialog opens, and the game start is reported exactly once.
		YSDKApi.loginRecord = record("openid_1");
		sdk.login(callback, false);
		JSONObject result = next();
		assertEquals("0 登录验证成功", result.getInt("sdk_result") + " " + result.getString("sdk_message"));
		assertEquals("openid_1", result.getString("openid"));
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(sdk.isloginSuccess);
		assertEquals(Arrays.asList("setAntiAddictGameStart"), YSDKApi.calls);
	}

	@Test
	public void loginThroughChooserButtons() throws Exception {
		// With no record, each login opens the chooser; YSDKApi builds the openid from the
		// platform picked, giving openid_QQ or openid_WX.
		for (int button : new int[] {R.id.qq, R.id.wx}) {
			YSDKApi.loginRecord = null;
			sdk.login(callback, true);
			Dialog dialog = ShadowDialog.getLatestDialog();
			click(dialog.findViewById(button));
			assertFalse(dialog.isShowing());
			assertEquals(button == R.id.qq ? "openid_QQ" : "openid_WX", next().getString("openid"));
		}
	}

	/**
	 * loginFlag makes the platform login answer with that failure flag, and the record is still
	 * null from setUp, so the chooser appears.
	 */
	private String loginWith(int flag) throws Exception {
		YSDKApi.loginFlag = flag;
		sdk.login(callback, true);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.qq));
		return nextMessage();
	}

	@Test
	public void loginNoticeFlags() throws Exception {
		// Each flag maps to its own code and message. A cancel (1001) is -3102, and the two
		// not-installed flags also show a toast.
		assertEquals("-3102 TENCENT: 用户取消授权，请重试, 登录取消", loginWith(1001));
		assertEquals("-4001 TENCENT: QQ登录失败，请重试, 登录失败", loginWith(1002));
		assertEquals("-4001 TENCENT: 登录失败, 手机未安装手Q，请安装后重试, 1004", loginWith(1004));
		assertEquals("系统检测QQ未安装...", ShadowToast.getTextOfLatestToast());
		assertEquals("-4001 TENCENT: 登录失败, 手机未安装微信，请安装后重试, 2000", loginWith(2000));
		assertEquals("系统检测微信未安装...", ShadowToast.getTextOfLatestToast());
		assertFalse(sdk.isloginSuccess);
		// a notice that the game did not start still reaches the login callback
		UserLoginRet notice = new UserLoginRet();
		notice.flag = 3105;
		YSDKApi.userListener.OnLoginNotify(notice);
		assertEquals("-4001 TENCENT: 登录失败, 您已退出登录，请重新登录, 3105", nextMessage());
	}

	@Test
	public void callBeforeInitFailsAndFirstNoticeIsIgnored() throws Exception {
		// A channel that was never initialized fails the login at once from start.
		ICC_SDKChannel.instance = null;
		SDK_TENCENT fresh = (SDK_TENCENT) SDK_TENCENT.getInstance(activity);
		fresh.login(callback, true);
		assertEquals("-4001 TENCENT: 未初始化", nextMessage());
		YSDKApi.loginRecord = record("openid_1");
		// The login notice that init triggers carries a record, yet no result arrives and the
		// channel stays logged out, so that first notice is ignored.
		fresh.init(activity);
		assertFalse(fresh.isloginSuccess);
		assertTrue(results.isEmpty());
	}

	@Test
	public void loginFailsWhenBridgeRefusesOrIsUnreachable() throws Exception {
		YSDKApi.loginRecord = record("openid_1");
		// An empty token makes the bridge refuse, and the refusal text names the module.
		YSDKApi.loginRecord.access_token = "";
		sdk.login(callback, true);
		assertEquals("-4001 验证失败: BRIDGE.SDK_TENCENT.Login", nextMessage());
		// Port 1 on localhost is unreachable, so the request throws and the error begins with
		// 请求失败; neither failed login reports a game start.
		ICC_HTTPNet.bridgeUrl = "http://localhost:1/";
		sdk.login(callback, true);
		assertTrue(nextMessage().startsWith("-4001 请求失败"));
		assertTrue(YSDKApi.calls.isEmpty());
	}

	@Test
	public void wakeupFailsLoginUnlessLogging() throws Exception {
		loggedIn();
		// The three wakeup notices give exactly two results, checked in order below, and no third.
		for (int flag : new int[] {3301, 3303, 3302}) {
			WakeupRet wakeup = new WakeupRet();
			wakeup.flag = flag;
			YSDKApi.userListener.OnWakeupNotify(wakeup);
		}
		assertEquals("-4001 登录失败Wakeup_NeedUserLogin", nextMessage());
		assertEquals("-4001 登录失败Wakeup_NeedUserSelectAccount", nextMessage());
		assertTrue(results.isEmpty());
	}

	@Test
	public void promptsShowOneAtATime() {
		// A notice with ret 1 and one of type 4 both show nothing.
		YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(1, 1, 0));
		YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(0, 4, 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(0, 1, 0));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// A time-limit notice while a prompt is up does not replace it, and only the first prompt
		// is reported.
		YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(0, 1, 0));
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("reportAntiAddictExecute 1 防沉迷1"), YSDKApi.calls);
		// Closing the prompt clears the static flag that marks an instruction as being carried
		// out.
		click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(SDK_TENCENT.mAntiAddictExecuteState);
	}

	@Test
	public void switchAccountPromptLogsOut() throws Exception {
		keepLogoutCallbackAndLogIn();
		// Type 2 instruction: its neutral button logs out, clearing the record and giving the
		// logout callback "0 切换账号成功".
		YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(0, 2, 0));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
		assertNull(YSDKApi.loginRecord);
		assertEquals("0 切换账号成功", nextMessage());
		assertFalse(SDK_TENCENT.mAntiAddictExecuteState);
	}

	@Test
	public void webPromptLoadsUrlAndModalCloseLogsOut() throws Exception {
		keepLogoutCallbackAndLogIn();
		// Type 3 with modal 1 opens a popup whose WebView loads the instruction's url; closing it
		// logs out.
		YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(0, 3, 1));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WebView page = popup.getContentView().findViewById(R.id.pop_window_webview);
		assertEquals("https://anti.example/notice", shadowOf(page).getLastLoadedUrl());
		assertTrue(YSDKApi.calls.contains("reportAntiAddictExecute 3 防沉迷3"));
		click(popup.getContentView().findViewById(R.id.pop_window_close));
		assertFalse(popup.isShowing());
		assertNull(YSDKApi.loginRecord);
		assertEquals("0 切换账号成功", nextMessage());
	}

	@Test
	public void realNameWindowCloseReportsSwitchToLogin() throws Exception {
		loggedIn();
		// Closing the real-name window brings up an alert whose positive button switches account;
		// with no logout called, the answer goes to the login callback and the channel ends logged
		// out.
		YSDKApi.antiRegisterWindowCloseListener.onWindowClose();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("0 切换账号成功", nextMessage());
		assertNull(YSDKApi.loginRecord);
		assertFalse(sdk.isloginSuccess);
	}

	@Test
	public void payOfOrderAlreadyPaid() throws Exception {
		loggedIn();
		// An order already marked SUCCESS is answered at once with its out_trade_no, without
		// recharge.
		sdk.pay("{\"out_trade_no\":\"A1\",\"trade_status\":\"SUCCESS\"}", callback);
		JSONObject result = next();
		assertEquals("0 支付成功", result.getInt("sdk_result") + " " + result.getString("sdk_message"));
		assertEquals("A1", result.getString("out_trade_no"));
	}

	@Test
	public void paidRechargeConfirmedByBridge() throws Exception {
		loggedIn();
		// The bridge reports A1 as SUCCESS, and its answer supplies trade_no "TA1".
		bridge.markPaid("A1");
		YSDKApi.payRet = new PayRet();
		sdk.pay(ORDER, callback);
		// Runs the posted work so the waiting toast appears before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在等待充值到账......", ShadowToast.getTextOfLatestToast());
		JSONObject result = next();
		assertEquals(0, result.getInt("sdk_result"));
		assertEquals("TA1 A1", result.getString("trade_no") + " " + result.getString("out_trade_no"));
	}

	@Test
	public void payStateAndFlagBranches() throws Exception {
		loggedIn();
		// Each row is {ret, payState, flag} for the recharge answer, matched with the expected
		// message at the same index.
		int[][] rets = {{0, 2, 0}, {0, -1, 0}, {1, 0, 4001}, {1, 0, 4002}};
		String[] expected = {"-4001 支付失败", "-4001 充值结果未知", "-3102 支付取消", "-4001 支付失败"};
		for (int i = 0; i < rets.length; i++) {
			YSDKApi.payRet = new PayRet();
			YSDKApi.payRet.ret = rets[i][0];
			YSDKApi.payRet.payState = rets[i][1];
			YSDKApi.payRet.flag = rets[i][2];
			sdk.pay(ORDER, callback);
			assertEquals(expected[i], nextMessage());
		}
	}

	@Test
	public void unpaidByDefaultThenPollingFailsAfterLastAttemptAndOnBridgeError() throws Exception {
		loggedIn();
		// With payRet null, the recharge answer has payState 1, which is reported as a cancel.
		sdk.pay(ORDER, callback);
		assertEquals("-3102 支付取消", nextMessage());
		// Calling the wait step directly with 1 gives the pay callback -4001 支付失败.
		sdk.onRechargeCompletedWaitPlatform(1);
		assertEquals("-4001 支付失败", nextMessage());
		YSDKApi.payRet = new PayRet();
		// Without out_trade_no, the bridge cannot read the order and refuses the check.
		sdk.pay("{\"zoneid\":\"1\"}", callback);
		assertEquals("-4001 验证失败: BRIDGE.SDK_TENCENT.Pay", nextMessage());
	}

	@Test
	public void payNeedsLoginAndJsonTradeInfo() throws Exception {
		// Not logged in yet, so pay fails before the order is read.
		sdk.pay(ORDER, callback);
		assertEquals("-4001 TENCENT: 支付失败, 未登录", nextMessage());
		loggedIn();
		// Trade info that is not JSON fails with 订单信息错误.
		sdk.pay("not json", callback);
		assertEquals("-4001 TENCENT: 支付失败, 订单信息错误", nextMessage());
	}

	@Test
	public void logoutAndExit() throws Exception {
		loggedIn();
		sdk.logout(callback);
		assertEquals("0 切换账号成功", nextMessage());
		assertFalse(sdk.isloginSuccess);
		assertNull(YSDKApi.loginRecord);
		sdk.exit(callback);
		assertEquals("0 退出成功", nextMessage());
		// The game start is reported on login, and the game end is reported on logout and again on
		// exit.
		assertEquals(Arrays.asList("setAntiAddictGameStart", "setAntiAddictGameEnd", "setAntiAddictGameEnd"), YSDKApi.calls);
	}

	@Test
	public void putAcctDataReportsRole() {
		// In UTC, the first creation time reads as 1704164645 seconds since the epoch.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		sdk.putAcctData(new ICC_AcctData("1", "S1", "r1", "Role", "2024-01-02 03:04:05", "12"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		// A creation time in another format reports nothing, as the single entry in calls shows.
		sdk.putAcctData(new ICC_AcctData("1", "S1", "r1", "Role", "2024/01/02", "12"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("reportGameRoleInfo 1 S1 r1 Role 1704164645 12"), YSDKApi.calls);
	}

	@Test
	public void activityResultReachesYsdk() {
		// The result code for RESULT_OK is -1, as the expected report shows.
		sdk.onActivityResult(7, Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList("onActivityResult 7 -1"), YSDKApi.calls);
	}
}
