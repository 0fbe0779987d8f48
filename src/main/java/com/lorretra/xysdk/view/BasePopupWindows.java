/*
 * Base popup that inflates the subclass's layout in the constructor and sizes it to wrap content.
 * It has a transparent background, is focusable, and closes on an outside touch. Subclasses supply
 * getLayoutID, which is called from this constructor before their own fields are initialised. They
 * also supply initView, which runs after every show. showAsAbove places the popup above an anchor,
 * using heights from calculatePopWindowHeight.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

abstract class BasePopupWindows extends PopupWindow {
	View							contentView	= null;
	boolean							fromLeft	= false;
	int								xOffValue	= 0;
	public Context					context;

	BasePopupWindows(Activity context, boolean fromLeft) {
		super(context);
		this.context = context;
		this.fromLeft = fromLeft;
		contentView = LayoutInflater.from(context).inflate(getLayoutID(), null);
		setContentView(contentView);

		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));

		setOutsideTouchable(true);
		setFocusable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	public void setxOffValue(int value) {
		this.xOffValue = value;
	}

	abstract int getLayoutID();

	abstract void initView();

	/**
	 * Uses laid-out positions, so it returns 0 for an anchor that has not been laid out yet.
	 */
	private int calculateViewHeight(View view) {
		return view.getBottom() - view.getTop();
	}

	/**
	 * yoff = −(popup height + anchor height). For example, an anchor of 100 and a popup of 300 give
	 * a yoff of −400. A null parent shows the popup at the top of the activity window.
	 */
	public void showAsAbove(Context context, View parent) {
		int lheight = parent == null ? 0 : calculateViewHeight(parent);
		int mheight = calculatePopWindowHeight(context, this);
		int xoff = 0;
		int yoff = -(mheight + lheight);
		int gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		if (parent == null) {
			// The cast holds because the constructor only accepts an Activity; the popup is
			// centred at the top of the window.
			showAtLocation(((Activity) this.context).getWindow().getDecorView(), gravity, xoff, 0);
			return;
		}
		showAsDropDown(parent, xoff, yoff, gravity);
	}

	/**
	 * A positive explicit height is returned as is; otherwise the content view is measured at a
	 * width derived from the popup's width setting.
	 */
	public static int calculatePopWindowHeight(Context context, PopupWindow pw) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		int height = pw.getHeight();
		if (height > 0) {
			return height;
		}

		// 通过popupwindow的宽来计算高
		int width = pw.getWidth();
		int wKey = 0;
		if (width > 0) {
			wKey = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		} else if (width == LayoutParams.MATCH_PARENT) {
			// MATCH_PARENT measures at the full screen width.
			wKey = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
		} else if (width == LayoutParams.WRAP_CONTENT) {
			// WRAP_CONTENT also changes the popup's width as a side effect, e.g. a 1080-pixel
			// screen sets the width to 540 and measures at 540.
			int halfScreen = screenWidth / 2;
			pw.setWidth(halfScreen);
			wKey = View.MeasureSpec.makeMeasureSpec(halfScreen, View.MeasureSpec.EXACTLY);
		} else {
			// Any other non-positive width, such as 0, gives a height of 0 without measuring.
			return 0;
		}

		// UNSPECIFIED lets the content report its full natural height.
		int hKey = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		pw.getContentView().measure(wKey, hKey);

		height = pw.getContentView().getMeasuredHeight();
		return height;
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		// initView runs after the window is shown, and again on every later show.
		initView();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		initView();
	}
}
