// Stand-in for the Tencent platform SDK (YSDK), which no registry serves: only what SDK_TENCENT uses. A game build links the real SDK.
package com.tencent.ysdk.module.antiaddiction.model;

// An anti-addiction instruction: type 1 a prompt, 2 a prompt with switch account, 3 a web page.
public class AntiAddictRet {
	public int ret;
	public int type;
	public int modal;
	public String ruleFamily = "";
	public String title;
	public String content;
	public String url;
}
