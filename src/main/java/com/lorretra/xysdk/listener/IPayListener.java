/*
 * Callback reporting only whether a payment succeeded or failed, with no result detail.
 */
package com.lorretra.xysdk.listener;

/**
 * 支付结果监听
 * 
 */
public interface IPayListener {
	
	void onSuccess();

	void onFailure();
	
}
