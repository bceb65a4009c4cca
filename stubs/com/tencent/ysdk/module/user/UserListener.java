// Stand-in for the Tencent platform SDK (YSDK), which no registry serves: only what SDK_TENCENT uses. A game build links the real SDK.
package com.tencent.ysdk.module.user;

public interface UserListener {
	void OnLoginNotify(UserLoginRet ret);

	void OnRelationNotify(UserRelationRet ret);

	void OnWakeupNotify(WakeupRet ret);
}
