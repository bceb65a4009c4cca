/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package com.melrodor.sdk.util;

import android.util.Log;

public class ICC_Logger {
	private static final String TAG = "ICC_SDK";

	public static void info(String message) {
		Log.i(TAG, message);
	}
}
