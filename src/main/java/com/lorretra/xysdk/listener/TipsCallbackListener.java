package com.lorretra.xysdk.listener;

/**
 * 
 * 用于tips是否显示结束的回调（顺序控制）
 * 
 */
public abstract class TipsCallbackListener {

	/**
	 * tips显示结束回调
	 * 
	 */
	public abstract void onTipsFinished();
	
}
