/*
 * Keeps the floating windows as static state: at most one small window, one big window and one
 * center view. They are added through a WindowManager cached from an Activity passed in. The small
 * window's params are built once and kept, and the big window and center view copy their x and y
 * from them, so createSmallWindow must run first. A status int records side and size. A pending
 * float message waits while no small window exists, is handed over when one is created, and is
 * taken back when it is removed.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.FloatMsgBean;
import com.lorretra.xysdk.custom.FloatGameCenterView;

/**
 * 浮动窗口管理器，用于控制控件的显示、更新以及关闭。
 * 
 */
public class FloatWindowManager {

	/**
	 * In these status values, bit 0 is set for every SHOW state, bit 1 for every RIGHT state and
	 * bit 2 for both BIG states; for example, SHOW_BIG_RIGHT 7 is binary 111.
	 */
	public static final int HIDE_LEFT = 0;
	public static final int SHOW_SMALL_LEFT = 1;
	public static final int HIDE_RIGHT = 2;
	public static final int SHOW_SMALL_RIGHT = 3;
	public static final int SHOW_BIG_LEFT = 5;
	public static final int SHOW_BIG_RIGHT = 7;
	public static final int SHOW_STATUS_OFFSET = 0;
	public static final int SIDE_STATUS_OFFSET = 1;
	public static final int WINDOW_STATUS_OFFSET = 2;

	// smallWindow的实例。
	private static FloatWindowSmallViewNew smallWindow;

	// smallWindow的参数。
	private static LayoutParams smallWindowParams;

	// bigWindow的实例。
	private static FloatWindowBigView bigWindow;

	// bigWindow的参数。
	private static LayoutParams bigWindowParams;

	// 用于控制在屏幕上添加或移除悬浮窗
	private static WindowManager mWindowManager;

	private static FloatWindowBackgroundView backgroundView;

	private static LayoutParams backgroundViewParams;

	public static boolean isSystemDialogShown = false;

	private static DisplayMetrics dm;

	private static int floatWindowStatus = SHOW_SMALL_LEFT;

	static FloatMsgBean pendingBobMsg;

	private static FloatGameCenterView centerView;

	private static LayoutParams centerParams;

	/**
	 * 重置浮动窗口管理器的状态
	 */
	public static void initFloatWindowManager() {
		// Only clears references. Views already added stay on screen, and centerView, centerParams
		// and pendingBobMsg keep their values.
		dm = null;
		smallWindow = null;
		bigWindow = null;
		backgroundView = null;
		backgroundViewParams = null;
		smallWindowParams = null;
		bigWindowParams = null;
		mWindowManager = null;
		// Because mWindowManager is cleared, the next getWindowManager call fetches a new one from
		// whichever Activity it receives.
		floatWindowStatus = FloatWindowManager.SHOW_SMALL_LEFT;
	}

	public static int getFloatWindowStatus() {
		return floatWindowStatus;
	}

	public static void setFloatWindowStatus(int status) {
		FloatWindowManager.floatWindowStatus = status;
	}

	public static void createCenterView(Activity activity) {
		WindowManager windowManager = getWindowManager(activity);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);

		// Repeat calls while a center view exists do nothing; when centerParams is null,
		// smallWindowParams must already exist or reading its x throws a NullPointerException.
		if (centerView == null) {
			centerView = new FloatGameCenterView(activity);
			if (centerParams == null) {
				// Width and height stay at the LayoutParams defaults, which are MATCH_PARENT.
				centerParams = new LayoutParams();
				centerParams.x = smallWindowParams.x;
				centerParams.y = smallWindowParams.y;
				centerParams.type = LayoutParams.TYPE_APPLICATION;
				centerParams.format = PixelFormat.RGBA_8888;
				centerParams.gravity = Gravity.LEFT | Gravity.TOP;
				centerParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| LayoutParams.FLAG_FULLSCREEN;
			}
			windowManager.addView(centerView, centerParams);
		}
	}

	public static void removeCenterView() {
		if (centerView != null) {
			// Uses the cached window manager, or the one from the view's own context if none is cached.
			WindowManager windowManager = mWindowManager != null ? mWindowManager
					: (WindowManager) centerView.getContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(centerView);
			centerView = null;
			centerParams = null;
		}
	}

	/**
	 * 创建一个小悬浮窗，位置在屏幕的左侧或右侧。
	 * 
	 * @param context
	 */
	public static void createSmallWindow(Activity context) {

		if (!XYSDK.isShowPopupBtn) {
			return;
		}
		dm = new DisplayMetrics();

		WindowManager windowManager = getWindowManager(context);
		windowManager.getDefaultDisplay().getMetrics(dm);

		// 重新获取下即将上浮窗的状态
		int windowStatus = FloatWindowManager.getFloatWindowStatus()
				& WINDOW_STATUS_OFFSET;
		// Masking with WINDOW_STATUS_OFFSET (2) keeps bit 1, the right-side bit: SHOW_BIG_RIGHT 7
		// & 2 = 2 gives SHOW_SMALL_RIGHT, and SHOW_BIG_LEFT 5 & 2 = 0 gives SHOW_SMALL_LEFT.
		if (windowStatus == 0) {
			FloatWindowManager.setFloatWindowStatus(FloatWindowManager.SHOW_SMALL_LEFT);
		} else {
			FloatWindowManager.setFloatWindowStatus(FloatWindowManager.SHOW_SMALL_RIGHT);
		}

		int left = 0;
		int height = dm.heightPixels;
		if (smallWindow == null) {

			smallWindow = new FloatWindowSmallViewNew(context);

			if (smallWindowParams == null) {
				smallWindowParams = new LayoutParams();
				smallWindowParams.type = LayoutParams.TYPE_APPLICATION;
				smallWindowParams.format = PixelFormat.RGBA_8888;
				// FLAG_NOT_TOUCH_MODAL and FLAG_NOT_FOCUSABLE let touches outside the small
				// window, and key input, reach the activity beneath it.
				smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
						| LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| LayoutParams.FLAG_FULLSCREEN;
				smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				smallWindowParams.width = FloatWindowSmallViewNew.viewWidth;
				smallWindowParams.height = FloatWindowSmallViewNew.viewHeight;
				smallWindowParams.x = 0;
				// The y is set only when the params are first built; on a screen 1920 pixels high
				// it is 1920 / 2 - 25 = 935.
				smallWindowParams.y = height / 2 - 25;
			}

			// 设置是否显示通知
			if (pendingBobMsg != null) {
				smallWindow.setBobShow(pendingBobMsg);
				pendingBobMsg = null;
			}

			// The x is recomputed on every creation: 0 for the left side, and the full screen
			// width, such as 1080, for the right side.
			smallWindowParams.x = windowStatus != 0 ? dm.widthPixels : left;

			smallWindow.setParams(smallWindowParams);
			
			windowManager.addView(smallWindow, smallWindowParams);
		}
	}

	public static boolean setBobMsg(FloatMsgBean msg) {
		// With a live small window, the message goes straight to it, its result is returned and
		// any pending message is discarded.
		if (smallWindow != null) {
			pendingBobMsg = null;
			return smallWindow.setBobShow(msg);
		} else {
			// Without a small window, a message with the same type and id as the pending one
			// returns false and is dropped; any other message replaces the pending one and returns
			// true.
			if (pendingBobMsg != null
					&& pendingBobMsg.getType().equals(msg.getType())
					&& pendingBobMsg.getId().equals(msg.getId())) {
				return false;
			}
			pendingBobMsg = msg;
		}
		return true;

	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 */
	public static void removeSmallWindow(Activity context) {
		if (smallWindow != null) {
			smallWindow.cancelAlltimers();
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow);
			// The window's current message becomes pending so the next createSmallWindow shows it
			// again; a null current message leaves the pending one unchanged.
			if (smallWindow.currentBobMsg != null) {
				pendingBobMsg = smallWindow.currentBobMsg;
			}
			smallWindow = null;
		}
	}

	public static void createBigWindow(Activity context, String side) {
		WindowManager windowManager = getWindowManager(context);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);

		if (bigWindow == null) {
			bigWindow = new FloatWindowBigView(context, side);
			if (bigWindowParams == null) {
				bigWindowParams = new LayoutParams();
				bigWindowParams.x = smallWindowParams.x;
				bigWindowParams.y = smallWindowParams.y;
				bigWindowParams.type = LayoutParams.TYPE_APPLICATION;
				bigWindowParams.format = PixelFormat.RGBA_8888;
				bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				// bigWindow was constructed just above, so FloatWindowBigView.viewWidth and
				// viewHeight already hold its layout's size.
				bigWindowParams.width = FloatWindowBigView.viewWidth;
				bigWindowParams.height = FloatWindowBigView.viewHeight;
				// Without FLAG_NOT_TOUCH_MODAL, the big window consumes all pointer events,
				// including those outside its bounds.
				bigWindowParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| LayoutParams.FLAG_FULLSCREEN;
			}
			windowManager.addView(bigWindow, bigWindowParams);
		}
	}

	/**
	 * 设置窗口透明度
	 * 
	 * @param bgAlpha
	 */
	private static void backgroundAlpha(Activity activity, float bgAlpha) {
		LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		// An alpha of exactly 1 clears the dim flag; any other value, such as 0.5, adds it.
		if (bgAlpha == 1) {
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 将大悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 */
	public static void removeBigWindow(Activity context) {
		if (bigWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(bigWindow);
			bigWindow = null;

			// Clearing the params makes the next createBigWindow copy the small window's current
			// position again.
			bigWindowParams = null;
		}
	}

	/**
	 * 
	 * 是否显示了悬浮窗
	 */
	public static boolean isWindowShowing() {
		return smallWindow != null || bigWindow != null;
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @param context
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Activity context) {
		// The first Activity passed in supplies the service, and later calls reuse it until
		// initFloatWindowManager clears it.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

}
