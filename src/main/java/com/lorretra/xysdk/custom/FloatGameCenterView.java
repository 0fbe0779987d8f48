package com.lorretra.xysdk.custom;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The view FloatWindowManager.createCenterView adds to the window at the float ball's position.
 * That method has no caller, and it needs nothing from this view but a container to add and
 * remove, so it holds no content of its own.
 */
public class FloatGameCenterView extends LinearLayout {

	public FloatGameCenterView(Context context) {
		super(context);
	}

}
