/*
 * Shows a small, non-cancelable hint box with an icon and a message, placed on the screen by hand.
 * Every show call rebuilds the content and window size through setDialogStyle and then shows the
 * dialog. A non-negative timeout starts a one-shot TimerCount, which runs the caller's callback
 * and then dismisses the dialog if its activity is still alive. The dialog appears only when it
 * was built with an Activity context that is not destroyed.
 */
package com.lorretra.xymarket.personal.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xymarket.utils.CountDownTimer;

public class HintDialog extends Dialog {
	/**
	 * Values 0–3 and 7 go in dialogType and choose the icon; values 4–6 go in position and choose
	 * the vertical placement.
	 */
	public static final int DIALOG_INFO = 0;
	public static final int DIALOG_LOADING = 1;
	public static final int DIALOG_SUCCESS = 2;
	public static final int DIALOG_ERROR = 3;
	public static final int DIALOG_TOP = 4;
	public static final int DIALOG_CENTER = 5;
	public static final int DIALOG_BOTTOM = 6;
	public static final int DIALOG_AD_LOADING = 7;
	
	/**
	 * Null when the context is not an Activity, in which case showDialogInternal never shows
	 * anything.
	 */
	Activity owner;

	/**
	 * When true, every dialog type uses the 408-unit width and a fully opaque icon.
	 */
	private boolean isLoginActivity = false;

	public HintDialog(Context context, int theme) {
		super(context, theme);

		if (context instanceof Activity) {
			owner = (Activity) context;
		} else {
			owner = null;
		}
	}

	public HintDialog(Context context, int theme, boolean isLoginActivity) {
		this(context, theme);
		this.isLoginActivity = isLoginActivity;
	}

	public HintDialog(Context context, String style) {
		// The style is looked up by name through MResource instead of by a resource id.
		super(context, MResource.getStyleId(context, style));
		if (context instanceof Activity) {
			owner = (Activity) context;
		} else {
			owner = null;
		}
	}

	public HintDialog(Context context, String style, boolean isLoginActivity) {
		this(context, style);
		this.isLoginActivity = isLoginActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	private void setDialogStyle(int dialogType, int position, String message) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);	
		
		View view = LayoutInflater.from(getContext()).inflate(R.layout.xysdk_hint_dialog, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.xysdk_dialog_view);
		ImageView img = (ImageView) view.findViewById(R.id.xysdk_img);
		TextView tipTextView = (TextView) view.findViewById(R.id.xysdk_tipTextView);
		
		// For DIALOG_LOADING and DIALOG_AD_LOADING, the icon spins instead of receiving a
		// background here.
		if (dialogType == DIALOG_LOADING || dialogType == DIALOG_AD_LOADING)
			img.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xysdk_loading_animation));
		else if (dialogType == DIALOG_SUCCESS) {
			img.setBackgroundResource(R.mipmap.xysdk_success);
		} else if (dialogType == DIALOG_ERROR) {
			img.setBackgroundResource(R.mipmap.xysdk_failure);
		} else if (dialogType == DIALOG_INFO) {
			img.setBackgroundResource(R.mipmap.xysdk_info);
		}
		
		if (dialogType == DIALOG_AD_LOADING) {
			tipTextView.setVisibility(View.GONE);
		} else {
			tipTextView.setText(message);
		}
		
		this.setCancelable(false);
		this.setContentView(layout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// With LEFT|TOP gravity, layoutParams.x and y act as pixel offsets from the screen's
		// top-left corner.
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		
		// Sizes scale by screenDpi/192; for example, at 384 dpi rate is 2, giving a width of 720
		// and a height of 100 for a normal dialog.
		double rate = 1.0 * XYSDKConfig.screenDpi / 192;
		
		if (isLoginActivity) {
			layoutParams.width = (int) (408 * rate);
			img.getBackground().setAlpha(255);
		} else {

			if (dialogType == DIALOG_AD_LOADING) {
				layoutParams.width = (int) (100 * rate);
				img.getBackground().setAlpha(160);
			} else {
				img.getBackground().setAlpha(255);
				layoutParams.width = (int) (360 * rate);
			}
		}
		
		layoutParams.height = (int) (50 * rate);
		// Centres the box horizontally; for example, on a screen 1080 pixels wide with width 720,
		// x = 540 - 360 = 180.
		layoutParams.x = dm.widthPixels / 2 - layoutParams.width / 2;
		layoutParams.y = 70;
		
		// DIALOG_TOP keeps y at 70; centre and bottom move the top edge to half or all of the
		// screen height and switch the text to white.
		if (position == DIALOG_CENTER) {
			layoutParams.y = dm.heightPixels / 2;
			tipTextView.setTextColor(Color.WHITE);
		} else if (position == DIALOG_BOTTOM) {
			tipTextView.setTextColor(Color.WHITE);
			layoutParams.y = dm.heightPixels;
		}
		
	}

	public void showDialog(int dialogType, int position, String message) {
		showDialogInternal(dialogType, position, message, -1, null);
	}

	public void showDialogTimeout(int dialogType, String message, long millis, HintCallbackListener callbackListener) {
		showDialogInternal(dialogType, DIALOG_TOP, message, millis, callbackListener);
	}

	public void showDialogTimeoutCenter(int dialogType, long millis, HintCallbackListener callbackListener) {
		showDialogInternal(dialogType, DIALOG_CENTER, "", millis, callbackListener);
	}
	

	private void showDialogInternal(int dialogType, int position, String message, final long millis,
								final HintCallbackListener hintCallbackListener) {
		// Skips showing once the owning activity is gone, because showing a dialog on a destroyed
		// activity's window fails.
		if (owner == null || owner.isDestroyed()) return;

		setDialogStyle(dialogType, position, message);

		this.show();
		
		// 负数表示不自动关闭
		if (millis < 0) return;

		// The interval equals the total time, so the timer only matters for its onFinish after
		// millis; a timed call therefore needs a non-null callback.
		new TimerCount(millis, millis, new HintCallbackListener() {

			@Override
			public void onHintFinished() {
				hintCallbackListener.onHintFinished();
				// The caller's callback runs before the dismiss, and the dismiss is skipped if the
				// activity was destroyed or the dialog already closed.
				if (!owner.isDestroyed() && HintDialog.this.isShowing()) {
					HintDialog.this.dismiss();
				}
			}
		}).start();
	}

	/**
	 * A countdown whose only job is to fire the callback when the time runs out; ticks are
	 * ignored.
	 */
	class TimerCount extends CountDownTimer {

		private HintCallbackListener hintCallbackListener;

		public TimerCount(long millisInFuture, long countDownInterval, HintCallbackListener callbackListener) {
			super(millisInFuture, countDownInterval);
			this.hintCallbackListener = callbackListener;
		}

		@Override
		public void onFinish() {
			hintCallbackListener.onHintFinished();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}


}
