package com.lorretra.xysdk.listener;

/**
 * 引发弹窗的监听
 * 
 */
public interface IRetrieveListener {
	
	/**
	 * 弹窗，找回密码
	 */
	void onRetrievePassword();
	
	/**
	 * 弹窗，注销账号
	 */
	void onCancelAccount();

}
