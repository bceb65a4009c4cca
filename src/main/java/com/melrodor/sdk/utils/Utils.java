/*
 * Builds the channel's messages: the channel name followed by the values joined with commas, and
 * the error JSON carrying sdk_result and sdk_message that failures are reported with.
 */
package com.melrodor.sdk.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	/**
	 * 渠道名和各个值组成一条消息，如"TENCENT: 登录失败, QQ登录异常，请重试, 1003"
	 */
	public static String getValue(String channel, Object... values) {
		return channel + ": " + TextUtils.join(", ", values);
	}

	public static JSONObject getErrorJsonMessage(int code, String message) {
		JSONObject json = new JSONObject();
		try {
			json.put("sdk_result", code);
			json.put("sdk_message", message);
		} catch (JSONException e) {}
		return json;
	}
}
