/*
 * A LinearLayout that inflates the xysdk_float_window_background layout, found by name through
 * MResource, into itself as the floating window's background.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorretra.xysdk.tools.MResource;

/**
 * 悬浮窗口的背景控件。
 * 
 */
public class FloatWindowBackgroundView extends LinearLayout {

	public FloatWindowBackgroundView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				MResource.getIdByName(getContext(), "layout",
						"xysdk_float_window_background"), this);
	}

}
