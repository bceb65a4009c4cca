/*
 * Adapts the Tencent YSDK to this SDK's channel layer. It covers login, payment, logout, exit,
 * role reporting and anti-addiction instructions. init registers YSDK listeners; the channel
 * result handed to onLoginStart is kept in loginResult until OnLoginNotify fills it, or is filled
 * at once from a saved login record. Payment first trusts the backend's trade_status; otherwise it
 * opens YSDK recharge. A pending charge is then polled against the backend on background threads,
 * using the trade info kept by pay. A static flag lets only one anti-addiction dialog or popup be
 * shown at a time.
 */
package com.melrodor.sdk.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.melrodor.sdk.ICC_AcctData;
import com.melrodor.sdk.ICC_Callback;
import com.melrodor.sdk.listener.tencent.ResUtils;
import com.melrodor.sdk.util.ICC_Logger;
import com.melrodor.sdk.utils.ICC_HTTPNet;
import com.melrodor.sdk.utils.Utils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK_TENCENT extends ICC_SDKChannel {
	protected static final String CHANNEL_NAME = "TENCENT";
	/**
	 * Pending login result shared between onLoginStart and the OnLoginNotify callback; it is set
	 * back to null once a result has been written, so a later notify obtains a fresh one from
	 * dispatchLoginHelpers(2).
	 */
	private ICC_SDKChannelResult loginResult;
	private boolean isFirst=true;// 第一次登录回调不处理

	private SDK_TENCENT(Activity activity){
		super(activity,CHANNEL_NAME);
	}

	/**
	 * Lazily creates the shared instance on the first call; later calls return it unchanged and
	 * ignore their activity argument.
	 */
	public static ICC_SDKInterface getInstance(Activity activity){
		if(instance == null){
			instance = new SDK_TENCENT(activity);
		}
		return instance;
	}

	@Override
	public void init(final Activity activity) {
		// YSDK is initialised and given the launch intent before the listeners below are
		// registered, and isInit is set before any login can start.
		YSDKApi.init();
		YSDKApi.onCreate(activity);
		YSDKApi.handleIntent(activity.getIntent());
		setIsInit(true);
		YSDKApi.setUserListener(new UserListener() {
			@Override
			public void OnLoginNotify(UserLoginRet ret) {
				// The first login notification after init is dropped and only clears the flag;
				// every later one is mapped into a channel result.
				if(isFirst){
					isFirst=false;
				}else{
					// When a notify arrives without a pending onLoginStart call, a result is
					// obtained from dispatchLoginHelpers(2) so the outcome is still reported.
					if(loginResult == null){
						loginResult = dispatchLoginHelpers(2);
					}
					// The posted runnables for flags 1004 and 2000 run after loginResult is nulled
					// further down, so they must write to this captured copy.
					final ICC_SDKChannelResult currentResult = loginResult;
					switch(ret.flag) {
						case 0: // 登录成功
							// On success the YSDK credentials (openid, tokens, pf, pf_key) are
							// passed as params, presumably for server-side verification.
							isloginSuccess=true;
							loginResult.setParam("openid", ret.open_id);
							loginResult.setParam("access_token", ret.getAccessToken());
							loginResult.setParam("pf_key", ret.pf_key);
							loginResult.setParam("pf", ret.pf);
							loginResult.setParam("pay_token", ret.getPayToken());
							loginResult.setValue(0,"登录成功");
							break;
						case 1001:
							loginResult.setValue(-3102, Utils.getValue(CHANNEL_NAME,"用户取消授权，请重试","登录取消"));
							break;
						case 1002:
							loginResult.setValue(-4001, Utils.getValue(CHANNEL_NAME, "QQ登录失败，请重试","登录失败"));
							break;
						case 1003:
							loginResult.setValue(-4001,Utils.getValue(CHANNEL_NAME,"登录失败","QQ登录异常，请重试",1003));
							break;
						case 1004:
							// The toast must run on the main looper; the result is written from
							// inside the runnable so it follows the toast.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity,"系统检测QQ未安装...", Toast.LENGTH_LONG).show();
									currentResult.setValue(-4001,Utils.getValue(CHANNEL_NAME,"登录失败","手机未安装手Q，请安装后重试",1004));
								}
							});
							break;
						case 1005:
							loginResult.setValue(-4001,Utils.getValue(CHANNEL_NAME,"登录失败","手机手Q版本太低，请升级后重试",1005));
							break;
						case 3100:
							loginResult.setValue(-4001,Utils.getValue(CHANNEL_NAME,"登录失败","您尚未登录或者之前的登录已过期，请重试",3100));
							break;
						case 3101:
							loginResult.setValue(-4001,Utils.getValue(CHANNEL_NAME,"登录失败","您的账号没有进行实名认证，请实名认证后重试",3101));
							break;
						case 3103:
							loginResult.setValue(-4001,Utils.getValue(CHANNEL_NAME,"登录失败","您的账号没有进行实名认证，请实名认证后重试",3103));
							break;
						case 3104:
							loginResult.setValue(-4001,Utils.getValue(CHANNEL_NAME,"登录失败","免登录校验失败，请重启重试",3104));
							break;
						case 3105:
							loginResult.setValue(-4001,Utils.getValue(CHANNEL_NAME,"登录失败","您已退出登录，请重新登录",3105));
							break;
						case 2000:
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity,"系统检测微信未安装...", Toast.LENGTH_LONG).show();
									currentResult.setValue(-4001,Utils.getValue(CHANNEL_NAME,"登录失败","手机未安装微信，请安装后重试",2000));
								}
							});
							break;
						case 2001:
							loginResult.setValue(-4001,Utils.getValue(CHANNEL_NAME,"登录失败","手机微信版本太低，请升级后重试",2001));
							break;
						case 2002:
							loginResult.setValue(-3102,Utils.getValue(CHANNEL_NAME,"用户取消授权，请重试","登录取消"));
							break;
						case 2003:
							loginResult.setValue(-4001,Utils.getValue(CHANNEL_NAME,"登录失败","用户拒绝了授权，请重试",2003));
							break;
						case 2004:
							loginResult.setValue(-4001,Utils.getValue(CHANNEL_NAME,"微信登录失败，请重试","登录失败"));
							break;
						default:
							loginResult.setValue(-4001,Utils.getValue(CHANNEL_NAME,"登录失败"));
							break;
					}
					// Clearing here means each pending result receives exactly one value; the next
					// onLoginStart supplies a new one.
					loginResult=null;
				}
			}

			@Override
			public void OnRelationNotify(UserRelationRet ret) {
			}

			@Override
			public void OnWakeupNotify(WakeupRet ret) {
				// Every wakeup flag except 3302 fails a freshly dispatched login result with
				// -4001; 3302 only logs and leaves that result unset.
				ICC_SDKChannelResult result = dispatchLoginHelpers(2);
				if (3302 == ret.flag) {
					ICC_Logger.info("OnWakeupNotify_Wakeup_YSDKLogining");
				} else if (ret.flag == 3303) {
					result.setValue(-4001,"登录失败Wakeup_NeedUserSelectAccount");
				} else if (ret.flag == 3301) {
					result.setValue(-4001,"登录失败Wakeup_NeedUserLogin");
				}else{
					result.setValue(-4001,"登录失败WakeupNotify---else");
				}
			}
		});
		// No extra crash message and an empty byte array are supplied to crash reports.
		YSDKApi.setBuglyListener(new BuglyListener() {
			@Override
			public String OnCrashExtMessageNotify() {
				return null;
			}

			@Override
			public byte[] OnCrashExtDataNotify() {
				return new byte[0];
			}
		});
		YSDKApi.setAntiAddictListener(new AntiAddictListener() {
			@Override
			public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
				ICC_Logger.info("    onLoginLimitNotify  ");
				// Only instructions with ret 0 are acted on; the ruleFamily switch just logs the
				// known families, and every family then reaches executeInstruction.
				if (antiAddictRet.ret == 0) {

					switch (antiAddictRet.ruleFamily) {
						case "xg_work_tip":
						case "xg_work_noplay":
						case "xg_holiday_tip":
						case "xg_holiday_noplay":
						case "xg_alltime_noplaytime":
						//当前为游客尝试游戏【游客体验模式】
						case "xg_guset":
							ICC_Logger.info("-onLoginLimitNotify----antiAddictRet.ruleFamily-------->>>>>"+antiAddictRet.ruleFamily);
							break;
						default:
							break;
					}

					ICC_Logger.info("-onLoginLimitNotify----default-------->>>>>");
					executeInstruction(antiAddictRet);
				}
			}

			@Override
			public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
				ICC_Logger.info("    onTimeLimitNotify  ");
				if (antiAddictRet.ret == 0) {
					switch (antiAddictRet.ruleFamily) {
						case "xg_work_tip":
						case "xg_work_noplay":
						case "xg_holiday_tip":
						case "xg_holiday_noplay":
						case "xg_alltime_noplaytime":
						//当前为游客尝试游戏【游客体验模式】
						case "xg_guset":
							ICC_Logger.info("--onTimeLimitNotify---antiAddictRet.ruleFamily-------->>>>>"+antiAddictRet.ruleFamily);
							break;
						default:
							break;
					}

					ICC_Logger.info("-onTimeLimitNotify----default-------->>>>>");
					executeInstruction(antiAddictRet);
				}
			}
		});
		// When the real-name registration window closes, a non-cancelable notice is shown;
		// pressing OK reports a switch-account success through dispatchLoginHelpers(16) and then
		// logs out of YSDK.
		YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
			@Override
			public void onWindowClose() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("游戏温馨提示");
				builder.setMessage("根据国家防沉迷通知的相关要求和最新的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。");
				builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dispatchLoginHelpers(16).setValue(0,"切换账号成功");
						YSDKApi.logout();
					}
				});
				builder.setCancelable(false);
				builder.show();
			}
		});
	}
	
	/**
	 * Static guard shared by all instances; it is set when an instruction is shown and cleared
	 * only by that dialog's or popup's buttons, so instructions that arrive in between are dropped
	 * unreported.
	 */
	public static boolean mAntiAddictExecuteState = false;
	public static String lastIntentClass;
	/**
	 * 执行仅支持[显示提示] [切换提示] [关闭游戏]这三种，其它忽略
	 */
	public void executeInstruction(final AntiAddictRet antiAddictRet) {
		// modal is copied into a final local so the type 3 close button can read it later.
		final int modal = antiAddictRet.modal;
		ICC_Logger.info("-executeInstruction----ret.type-------->>>>>" + antiAddictRet.type);
		switch (antiAddictRet.type) {
			// Type 1 shows a plain tip; its single button only clears the guard.
			case 1:
				if (mAntiAddictExecuteState) {
					return;
				} else {
					mAntiAddictExecuteState = true;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(antiAddictRet.title);
				builder.setMessage(antiAddictRet.content);
				builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						changeExecuteState(false);
					}
				});
				builder.setCancelable(false);
				builder.show();
				YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
				break;
			// Type 2 offers two ways out: the positive button ends the process, and the neutral
			// button logs out and reports a switch-account success through dispatchHelpers(16).
			case 2:
				if (mAntiAddictExecuteState) {
					return;
				} else {
					mAntiAddictExecuteState = true;
				}

				builder = new AlertDialog.Builder(activity);
				builder.setTitle(antiAddictRet.title);
				builder.setMessage(antiAddictRet.content);
				builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Inside the type 2 case this check always holds, so pressing this button
						// ends the process via System.exit(0).
						if (antiAddictRet.type == 2) {
							System.exit(0);
						}
						changeExecuteState(false);
					}
				});
				builder.setNeutralButton("切换账号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						changeExecuteState(false);
						YSDKApi.logout();
						dispatchHelpers(16).setValue(0, "切换账号成功");
					}
				});
				builder.setCancelable(false);
				builder.show();
				//游戏向应用宝上报游戏执行操作的参数
				YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
				break;
			// Type 3 loads antiAddictRet.url in a JavaScript-enabled WebView, shown in a centred
			// 1000 by 1000 pixel popup that ignores outside touches.
			case 3:
				if (mAntiAddictExecuteState) {
					return;
				} else {
					mAntiAddictExecuteState = true;
				}

				final View mainView = View.inflate(activity, R.layout.pop_window_web_layout, null);
				WebView antiAddictWebView = mainView.findViewById(R.id.pop_window_webview);
				WebSettings webSetting = antiAddictWebView.getSettings();
				webSetting.setJavaScriptEnabled(true);
				antiAddictWebView.setWebViewClient(new WebViewClient());
				antiAddictWebView.loadUrl(antiAddictRet.url);
				final PopupWindow antiAddictWebViewPopWindow = new PopupWindow(mainView, 1000, 1000);
				antiAddictWebViewPopWindow.setTouchable(true);
				antiAddictWebViewPopWindow.setOutsideTouchable(false);
				antiAddictWebViewPopWindow.setBackgroundDrawable(new BitmapDrawable());
				Button closeButton = mainView.findViewById(R.id.pop_window_close);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With modal 1, closing the popup also logs the user out and reports a
						// switch-account success; any other modal value just closes it.
						if (modal==1) {
							YSDKApi.logout();
							dispatchHelpers(16).setValue(0,"切换账号成功");
						}
						antiAddictWebViewPopWindow.dismiss();
						changeExecuteState(false);
					}
				});
				antiAddictWebViewPopWindow.showAtLocation(mainView, Gravity.CENTER, 0, 0);
				//游戏向应用宝上报游戏执行操作的参数
				YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
				break;
		}
	}

	/**
	 * Static, so button handlers can reset the shared guard without going through the instance.
	 */
	private static void changeExecuteState(boolean state) {
		mAntiAddictExecuteState = state;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void login(ICC_Callback callback,boolean verify) {
		// Login always runs with verify set to true, whatever the caller passes.
		super.login(callback, true);
	}

	@Override
	public void onLoginStart(ICC_SDKChannelResult loginResult) {
		// Stored first so OnLoginNotify can complete this result if no saved login is found.
		this.loginResult = loginResult;
		UserLoginRet ret = new UserLoginRet();
		// A saved login record with ret 0 completes the login at once, without showing the
		// platform chooser.
		YSDKApi.getLoginRecord(ret);
		if(ret.ret == 0) {
			isloginSuccess=true;
			loginResult.setParam("openid", ret.open_id);
			loginResult.setParam("access_token", ret.getAccessToken());
			loginResult.setParam("pf_key", ret.pf_key);
			loginResult.setParam("pf", ret.pf);
			loginResult.setParam("pay_token", ret.getPayToken());
			loginResult.setValue(0,"登录成功");
			this.loginResult=null;
		}else{
			 // Otherwise a non-cancelable chooser offers QQ or WeChat; the outcome arrives later
			 // in OnLoginNotify, which writes it to the stored loginResult.
			 final Dialog dialog = new Dialog(activity, ResUtils.getStyle("loginDialog", activity));
	         View view = LayoutInflater.from(activity).inflate(ResUtils.getLayout("login_dialog", activity), null);
	         Button btn_qq = view.findViewById(ResUtils.getId("qq", activity));
	         Button btn_wx = view.findViewById(ResUtils.getId("wx", activity));
	         btn_qq.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) {
	            	 YSDKApi.login(ePlatform.QQ);
	            	 dialog.dismiss();
	             }
	         });
	         btn_wx.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) {
	            	 dialog.dismiss();
	            	 YSDKApi.login(ePlatform.WX);
	             }
	         });
	         dialog.setContentView(view);
	         dialog.setCancelable(false);
	         dialog.show();
			// Records the launching activity's class name in a static field whenever the chooser
			// is shown.
			lastIntentClass = activity.getIntent().getComponent().getClassName();
		}
	}

	//控制防沉迷自动开始退出游戏监控的定时器
	@Override
	public void onLoginSuccess(JSONObject ret) {
		// Starts YSDK's anti-addiction game timer once login has succeeded; onLogoutStart and
		// onExitStart end it.
		YSDKApi.setAntiAddictGameStart();
	}

	private String payTradeInfo;
	@Override
	public void pay(String tradeInfo, ICC_Callback callback) {
		super.pay(tradeInfo, callback, false);
		// Saved for requestPlatformPay, which sends it back to the backend on each status poll.
		payTradeInfo=tradeInfo;
	}
	
	@Override
	public void onPay(final ICC_SDKChannelResult result) {
		ICC_Logger.info("进入onPay方法");
		// If the backend already reports SUCCESS, the payment completes without opening YSDK
		// recharge.
		if(result.getString("trade_status").equals("SUCCESS")){
			result.setValue(0, "支付成功");
		}else{
			ICC_Logger.info("执行调起界面方法");
			// Opens YSDK recharge with the backend's zoneid, amt and appremark; the outcome comes
			// back through the PayListener below.
			YSDKApi.recharge(result.getString("zoneid"),result.getString("amt"),false,null,
				result.getString("appremark"),
				new PayListener(){
					@Override
					public void OnPayNotify(PayRet ret) {
						if(ret.ret==0){
							ICC_Logger.info("(if)>>>>"+ret.ret);
							// With ret 0, only payState 0 leaves the result open and starts
							// polling; states 1, 2, -1 and any other state finish it at once (1 as
							// cancel -3102, the rest as -4001).
							switch(ret.payState){
								case 0://支付成功，等待到账
									ICC_Logger.info("if1");
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(activity,"正在等待充值到账......",Toast.LENGTH_LONG).show();
										}
									});
									// Starts up to 15 backend polls, three seconds apart, and the
									// backend poll, not YSDK, completes the payment.
									onRechargeCompletedWaitPlatform(15);
									break;
								case 1://支付取消
									ICC_Logger.info("if2");
									result.setValue(-3102, "支付取消");
									break;
								case 2://支付失败
									ICC_Logger.info("if3");
									result.setValue(-4001, "支付失败");
									break;
								case -1://充值结果未知
									ICC_Logger.info("if4");
									result.setValue(-4001, "充值结果未知");
									break;
								default://其它支付结果
									ICC_Logger.info("if5");
									result.setValue(-4001, "支付失败");
							}
						}else{
							ICC_Logger.info("(else)>>>>"+ret.ret);
							// With a non-zero ret, flag 4001 is treated as cancel (-3102) and
							// every other flag as failure (-4001).
							switch (ret.flag){
								case -1://其它支付结果 
									ICC_Logger.info("else3");
									result.setValue(-4001, "支付失败");
									break;
								case 4001://取消支付 
									ICC_Logger.info("else11");
									result.setValue(-3102, "支付取消");
									break;
								case 4002://支付失败 
									ICC_Logger.info("else2");
									result.setValue(-4001, "支付失败");
									break;
								default://其它支付结果
									ICC_Logger.info("else4");
									result.setValue(-4001, "支付失败");
							}	
						}
					}
			});
		}
	}

	/**
	 * Each call starts a new thread that sleeps three seconds and then asks the backend; while the
	 * status is not SUCCESS and times exceeds 1, it recurses with times - 1. Starting from 15,
	 * that allows at most 15 requests, about 45 seconds of waiting, before -4001 is reported.
	 */
	public void onRechargeCompletedWaitPlatform(final int times) {
		ICC_Logger.info("延迟三秒请求支付是否成功");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					Thread.sleep(3 * 1000);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				requestPlatformPay(new WaitPlatformCallback() {

					@Override
					public void result(ICC_SDKChannelResult pay) {
						// Each poll gets a fresh result from requestPlatformPay, so the final
						// value is written to that object, not to the one onPay received.
						if (pay.getString("trade_status").equals("SUCCESS")) {// 充值成功
							ICC_Logger.info("支付成功");
							pay.setValue(0, "支付成功");
						} else if (times > 1) {// 重复请求
							ICC_Logger.info("支付不到账重新调用"+times);
							onRechargeCompletedWaitPlatform(times - 1);
						}else{
							ICC_Logger.info(15+" 次调用不成功，支付失败");
							pay.setValue(-4001, "支付失败");
						}
					}
				});
			}
		}).start();
	}

	interface WaitPlatformCallback
	{
		void result(ICC_SDKChannelResult payResult);
	}

	/**
	 * Asks the backend for the payment status of payTradeInfo and passes the callback a result
	 * whose return value is built from the response.
	 */
	public void requestPlatformPay(final WaitPlatformCallback callback) {
		ICC_HTTPNet net = new ICC_HTTPNet() {
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				ICC_Logger.info("获取支付结果为:"+jsonObject.toString());
				final JSONObject payData = new JSONObject();
				// The params key is built from the lower-cased channel name; for a name of TENCENT
				// the key would be sdk_tencent_params, and a missing key gives null.
				JSONObject channelParams = jsonObject.optJSONObject(String.format("sdk_%s_params",channelName.toLowerCase()));
				try {
					payData.put("sdk_result", jsonObject.optInt("sdk_result"));
					payData.put("sdk_message", jsonObject.optString("sdk_message"));
					// getJSONObject throws if "sdk_params" is missing; the exception is swallowed,
					// so payData may hold only sdk_result and sdk_message.
					payData.put("trade_no", jsonObject.getJSONObject("sdk_params").optString("trade_no"));
					payData.put("out_trade_no", jsonObject.getJSONObject("sdk_params").optString("out_trade_no"));
				} catch (JSONException e) {}
				// setValue is overridden so that success returns payData (the backend's trade
				// numbers) and any other code returns Utils.getErrorJsonMessage(code, message).
				ICC_SDKChannelResult paySdkResult = new ICC_SDKChannelResult() {
					//reset result
					@Override
					public void setValue(int code, String message) {
						if(code==0){
							setReturn(payData);	
						}else{
							setReturn(Utils.getErrorJsonMessage(code, message));
						}
					}
				};
				// Channel params are attached so the callback can read trade_status from this
				// result.
				paySdkResult.setParams(channelParams);
				callback.result(paySdkResult);
			}
			
			@Override
			protected void onError(JSONObject jsonObject) {
				// On a network or backend error the raw response becomes the return value, and the
				// callback is never invoked, so polling stops.
				setReturn(jsonObject.toString());
			}
		};
		// The backend module name embeds the channel name as given, upper case, unlike the params
		// key above.
		net.setParam("module",String.format("BRIDGE.SDK_%s.Pay",channelName)).setParam("trade_info",payTradeInfo);
		net.call(true);
	}
	
	@Override
	public void onLogoutStart(ICC_SDKChannelResult result) {
		// The anti-addiction timer is ended before YSDK logout, and success is reported without
		// waiting for any logout callback.
		YSDKApi.setAntiAddictGameEnd();
		YSDKApi.logout();
		result.setValue(0,"切换账号成功");
	}

	@Override
	public void onLogoutSuccess() {
	}

	//控制防沉迷自动开始退出游戏监控的定时器
	@Override
	public void onExitStart(ICC_SDKChannelResult result) {
		// Ends the anti-addiction timer and reports exit success; unlike logout, the YSDK session
		// is left in place.
		YSDKApi.setAntiAddictGameEnd();
		result.setValue(0,"退出成功");
	}

	@Override
	public void onExitSuccess() {
	}

	@Override
	public void onPutAcctData(final ICC_AcctData acctData,final  int code) {
		// Posts to the main looper and reads the stored acctData field, not the acctData
		// parameter; the code argument is unused.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The creation time is parsed as yyyy-MM-dd HH:mm:ss in the default time zone
					// and sent in whole seconds, and the level is parsed as a long. If the time
					// cannot be parsed, the ParseException is printed and no report is sent.
					YSDKApi.reportGameRoleInfo(
							SDK_TENCENT.this.acctData.getServerId(),
							SDK_TENCENT.this.acctData.getServerName(),
							SDK_TENCENT.this.acctData.getRoleId(),
							SDK_TENCENT.this.acctData.getRoleName(),
							simpleDateFormat.parse(SDK_TENCENT.this.acctData.getCreated()).getTime() / 1000,
							Long.parseLong(SDK_TENCENT.this.acctData.getLv()),
							0,
							null
					);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
