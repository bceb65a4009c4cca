/*
 * The calls the game makes on a channel. Each call that produces a result takes the callback its
 * answer goes to, while init, putAcctData and onActivityResult return nothing to the game.
 */
package com.melrodor.sdk.listener;

import android.app.Activity;
import android.content.Intent;

import com.melrodor.sdk.ICC_AcctData;
import com.melrodor.sdk.ICC_Callback;

/**
 * 游戏调用的渠道接口
 */
public interface ICC_SDKInterface {
	void init(Activity activity);

	void login(ICC_Callback callback, boolean verify);

	void pay(String tradeInfo, ICC_Callback callback);

	void logout(ICC_Callback callback);

	void exit(ICC_Callback callback);

	void putAcctData(ICC_AcctData acctData, int code);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
