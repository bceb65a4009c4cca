/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier;
 * a name that is not found gives 0.
 */
package com.melrodor.sdk.listener.tencent;

import android.content.Context;

/**
 * 按名字从应用资源中取资源id
 */
public class ResUtils {
	public static int getStyle(String name, Context context) {
		return getIdentifier(name, "style", context);
	}

	public static int getLayout(String name, Context context) {
		return getIdentifier(name, "layout", context);
	}

	public static int getId(String name, Context context) {
		return getIdentifier(name, "id", context);
	}

	private static int getIdentifier(String name, String type, Context context) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
