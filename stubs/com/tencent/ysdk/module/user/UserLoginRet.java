// Stand-in for the Tencent platform SDK (YSDK), which no registry serves: only what SDK_TENCENT uses. A game build links the real SDK.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
	public int ret;
	public int flag;
	public String open_id;
	public String pf;
	public String pf_key;
	public String access_token;
	public String pay_token;

	public String getAccessToken() {
		return access_token;
	}

	public String getPayToken() {
		return pay_token;
	}
}
