/*
 * Callback asking the holder to refresh its festival tags.
 */
package com.lorretra.xysdk.listener;

/**
 * 节日标签的监听
 * 
 */
public interface IFestivalListener {
	
	void onRefreshTag();

}
