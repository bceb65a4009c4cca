// Stand-in for the Tencent platform SDK (YSDK), which no registry serves: only what SDK_TENCENT uses. A game build links the real SDK.
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictListener {
	void onLoginLimitNotify(AntiAddictRet ret);

	void onTimeLimitNotify(AntiAddictRet ret);
}
