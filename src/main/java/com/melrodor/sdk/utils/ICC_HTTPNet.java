/*
 * Sends the collected parameters as a URL-encoded form POST to the static bridgeUrl, parses the
 * reply as JSON, and passes it to onSuccess when sdk_result is 0, or to onError otherwise. With
 * call(true), all of this, callbacks included, runs on a new thread. Any exception becomes a -4001
 * error JSON for onError.
 */
package com.melrodor.sdk.utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 向游戏的桥接服务器POST表单参数；sdk_result为0的JSON回答交给onSuccess，其它回答交给onError
 */
public abstract class ICC_HTTPNet {
	/** 桥接服务器地址，由游戏在调用SDK前设置 */
	public static String bridgeUrl;
	/**
	 * Keeps insertion order for the body; setting a key again replaces its value.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public ICC_HTTPNet setParam(String key, String value) {
		params.put(key, value);
		return this;
	}

	public void call(boolean async) {
		if (!async) {
			request();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				request();
			}
		}).start();
	}

	private void request() {
		JSONObject answer;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				// For example, a=1 and b="x y" give the body a=1&b=x+y; a null value is sent as
				// the text null.
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(bridgeUrl).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// The \A delimiter reads the whole reply as one token. An empty reply, an HTTP error
			// status, or text that is not JSON throws and ends in onError.
			answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			onError(Utils.getErrorJsonMessage(-4001, "请求失败: " + e));
			return;
		}
		// A reply without sdk_result counts as -1 and goes to onError.
		if (answer.optInt("sdk_result", -1) == 0) {
			onSuccess(answer);
		} else {
			onError(answer);
		}
	}

	protected abstract void onSuccess(JSONObject jsonObject);

	protected abstract void onError(JSONObject jsonObject);
}
