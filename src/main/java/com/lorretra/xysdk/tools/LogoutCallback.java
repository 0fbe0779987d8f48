package com.lorretra.xysdk.tools;

/**
 * 退出登录回调接口
 */
public interface LogoutCallback {
	
	/**
	 * 账号退出成功回调
	 */
	abstract void success();
}
