/*
 * Callback fired when the user exits the current account.
 */
package com.lorretra.xysdk.listener;

/**
 * 退出帐户监听
 * 
 */
public interface IExitListener {
	
	void onExitAccount();
	
}
