/*
 * Callback for stepping to the previous or the next link.
 */
package com.lorretra.xysdk.listener;

/**
 * 链接切换监听
 * 
 */
public interface IPrivilegeListener {
	
	void onLast();
	
	void onNext();
	
}
