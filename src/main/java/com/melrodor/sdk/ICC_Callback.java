/*
 * Single-method callback through which the SDK hands each result text to the game.
 */
package com.melrodor.sdk;

/**
 * 游戏接收SDK结果的回调，结果为JSON文本
 */
public interface ICC_Callback {
	void onResult(String result);
}
