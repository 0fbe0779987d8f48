/*
 * Callback for account module switching, notified separately on authentication success and on
 * switch success.
 */
package com.lorretra.xysdk.listener;

/**
 * 各个账号模块切换的监听
 * 
 */
public interface IChangeListener {
	
	void onAuthSuccess();
	
	void onChangeSuccess();

}
