/*
 * Callback for fragment navigation: close all fragments and show the next one, show or hide one
 * page, or pass on an action with a request id and an extra payload.
 */
package com.lorretra.xysdk.listener;

import com.lorretra.xysdk.ui.fragment.PageFragment;

/**
 * fragment切换
 * 
 */
public interface IFragmentChangeListener {

	void onFragmentCloseAll(PageFragment nextFragment);

	void onFragmentShow(PageFragment nextFragment);

	void onFragmentHide(PageFragment beforeFragment);

	void onAction(int requestId, Object extra);

}
