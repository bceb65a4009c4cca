// Stand-in for the Tencent platform SDK (YSDK), which no registry serves: only what SDK_TENCENT uses. A game build links the real SDK.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
	QQ, WX
}
