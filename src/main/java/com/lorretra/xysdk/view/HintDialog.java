/*
 * Shows a small dialog for info, loading, success or error, or a loading dialog with no text. Each
 * public show method calls showDialogInternal, which does nothing unless the dialog was built with
 * an Activity that is not yet destroyed. It then rebuilds and places the view in setDialogStyle,
 * shows the dialog and, for a non-negative duration, starts a TimerCount. When that timer
 * finishes, the caller's listener runs first. The dialog is then dismissed if its Activity is
 * still alive and it is still showing. updateTipsContent swaps the text later, on the view the
 * last show built.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.view.common.CountDownTimer;
import com.lorretra.xysdk.view.common.ViewHelper;

public class HintDialog extends Dialog {
	/**
	 * Values 0 to 3 and 7 are passed as the type and choose the icon or animation. Values 4 to 6
	 * are passed as the position. Any position other than CENTER or BOTTOM, DIALOG_TOP included,
	 * leaves the window at y = 70.
	 */
	public static final int DIALOG_INFO = 0;// 提示框
	public static final int DIALOG_LOADING = 1;// 加载中
	public static final int DIALOG_SUCCESS = 2;// 成功
	public static final int DIALOG_ERROR = 3;// 错误
	public static final int DIALOG_TOP = 4;// 顶部
	public static final int DIALOG_CENTER = 5;// 中央
	public static final int DIALOG_BOTTOM = 6;// 底部
	public static final int DIALOG_AD_LOADING = 7;// 广告加载中
	
	private TextView tipTextView;
	/**
	 * When true, the width is 408 scaled units and the icon fully opaque for every type, so the
	 * narrow ad-loading layout is never used.
	 */
	private boolean isLoginActivity = false;

	/**
	 * Set only when the context is an Activity; if it stays null, no show call ever displays the
	 * dialog.
	 */
	Activity owner = null;
	/** With a style id, as the older account centre gives it. */
	public HintDialog(Context context, int theme) {
		super(context, theme);
		if(context instanceof Activity) {
			this.owner = (Activity)context;
		}
	}

	public HintDialog(Context context, int theme, boolean isLoginActivity) {
		this(context, theme);
		this.isLoginActivity = isLoginActivity;
	}

	/**
	 * Resolves the style by name through MResource instead of taking a resource id.
	 */
	public HintDialog(Context context, String styleName) {
		super(context, MResource.getStyleId(context, styleName));
		if(context instanceof Activity) {
			this.owner = (Activity)context;
		}
	}
	
	public HintDialog(Context context, String styleName, boolean isLoginActivity) {
		this(context, styleName);
		this.isLoginActivity = isLoginActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 设置dialog
	private void setDialogStyle(int type, int position, String message,
			final boolean isCancel) {
		// Screen size in pixels, used below to centre the window horizontally and to place it
		// vertically.
		DisplayMetrics dm = new DisplayMetrics();
		// 取得屏幕尺寸
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		View view = LayoutInflater.from(getContext()).inflate(
				MResource.getIdByName(getContext(), "layout",
						"xy_dialog_hint"), null);
		LinearLayout llayout = (LinearLayout) view.findViewById(MResource
				.getIdByName(getContext(), "id", "xysdk_dialog_view"));
		ImageView img = (ImageView) view.findViewById(MResource.getIdByName(
				getContext(), "id", "xysdk_img"));
		// 加载提示框
		tipTextView = (TextView) view.findViewById(MResource.getIdByName(
				getContext(), "id", "xysdk_tipTextView"));

		// 对应不同的对话框类型设置动画
		if (type == DIALOG_LOADING || type == DIALOG_AD_LOADING) {
			// Loading types spin the icon with an animation instead of setting a static background
			// drawable.
			Animation anim = AnimationUtils.loadAnimation(getContext(),
					MResource.getIdByName(getContext(), "anim",
							"xysdk_loading_animation"));
			img.startAnimation(anim);
		} else if (type == DIALOG_SUCCESS) {
			img.setBackgroundResource(MResource.getIdByName(getContext(),
					"drawable", "xysdk_success"));
		} else if (type == DIALOG_ERROR) {
			img.setBackgroundResource(MResource.getIdByName(getContext(),
					"drawable", "xysdk_failure"));
		} else if (type == DIALOG_INFO) {
			img.setBackgroundResource(MResource.getIdByName(getContext(),
					"drawable", "xysdk_info"));
		}

		// 广告加载时不显示文字
		if(type == DIALOG_AD_LOADING) {
			tipTextView.setVisibility(View.GONE);
		}
		else {
			// 设置提示内容
			tipTextView.setText(message);
		}


		// The back key can never cancel the dialog; isCancel only allows dismissing it by touching
		// outside.
		this.setCancelable(false);
		if (isCancel) {
			this.setCanceledOnTouchOutside(true);
		}

		// The content view is replaced on every show, so tipTextView always refers to the view
		// built most recently.
		setContentView(llayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		Window window = getWindow();
		// 设置窗口位置
		WindowManager.LayoutParams wl = window.getAttributes();
		// With top-left gravity, wl.x and wl.y act as pixel offsets from the screen's top-left
		// corner.
		window.setGravity(Gravity.LEFT | Gravity.TOP);

		// Sizes scale against 192 dpi. For example, screenDpi 480 gives 2.5, so the width is 1020
		// px and the height 125 px. The width is then centred: on a 1080 px wide screen, x is 540
		// - 510 = 30.
		double dpi = 1.0 * XYSDKConfig.screenDpi / 192;
		if(isLoginActivity) {
			wl.width = (int)(408 * dpi);
			img.getBackground().setAlpha(255);
		}else{
			if(type == DIALOG_AD_LOADING) {
				wl.width = (int)(100 * dpi);
				// Integer arithmetic: at 480 dpi the icon becomes 24000 / 192 = 125 px square.
				// Alpha 160 makes its background partly transparent.
				ViewHelper.setSize(img, 50*XYSDKConfig.screenDpi/192, 50*XYSDKConfig.screenDpi/192);
				img.getBackground().setAlpha(160);
			} else {
				img.getBackground().setAlpha(255);
				wl.width = (int)(408 * dpi);
			}
		}

		wl.height = (int)(50 * dpi);

		// 设置显示位置
		wl.x = dm.widthPixels / 2 - wl.width / 2;


		// 位置
		wl.y = 70;
		// y is the window's top edge. At 1920 px height, centre puts it at 960 and bottom at 1920.
		// White text is set only for these two positions.
		if (position == DIALOG_CENTER) {
			wl.y = dm.heightPixels / 2;
			tipTextView.setTextColor(Color.WHITE);
		} else if (position == DIALOG_BOTTOM) {
			tipTextView.setTextColor(Color.WHITE);
			wl.y = dm.heightPixels;
		}
		window.setAttributes(wl);
	}

	/**
	 * Ignores ticks and only forwards the finish event to the listener it was given.
	 */
	class TimerCount extends CountDownTimer {
		private TipsCallbackListener hintCallbackListener;
		
		public TimerCount(long millisInFuture, long countDownInterval, TipsCallbackListener hintCallbackListener) {
			super(millisInFuture, countDownInterval);
			this.hintCallbackListener = hintCallbackListener;
		}

		@Override
		public void onFinish() {
			hintCallbackListener.onTipsFinished();
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}


	private void showDialogInternal(int type, int position, String text, boolean isCancel,
									long showing, TipsCallbackListener hintCallbackListener) {
		// Skips showing when there is no owning Activity or it is already destroyed, since a
		// dialog cannot attach to a destroyed Activity's window.
		if(owner == null || owner.isDestroyed()) {
			return;
		}

		setDialogStyle(type, position, text, isCancel);
		this.show();

		// A negative duration, such as the -1 the showDialog overloads pass, leaves the dialog
		// open until someone dismisses it; no listener is used then.
		if (showing < 0) {
			return;
		}

		// The duration is passed as both the total time and the tick interval.
		new TimerCount(showing, showing, new TipsCallbackListener() {
			
			@Override
			public void onTipsFinished() {
				hintCallbackListener.onTipsFinished();
				// Checks again at finish time because the Activity may have been destroyed, or the
				// dialog dismissed, while the timer ran.
				if (!owner.isDestroyed() && isShowing()) {
					dismiss();
				}
			}
		}).start();
	}

	public void updateTipsContent(String text) {
		// Does nothing before the first show, and nothing for ad loading, whose text view is GONE.
		if(tipTextView != null &&
				tipTextView.getVisibility() == View.VISIBLE) {
			tipTextView.setText(text);
		}
	}

	public void showDialog(int type, int position, String text) {
		showDialogInternal(type, position, text, false, -1, null);
	}

	public void showDialog(int type, int position, String text, boolean isCancel) {
		showDialogInternal(type, position, text, isCancel, -1, null);
	}

	public void showDialogTimeout(int type, String text, long showing,
								  final TipsCallbackListener hintCallbackListener) {
		showDialogInternal(type, DIALOG_TOP, text, false, showing, hintCallbackListener);
	}

	public void showDialogTimeoutCenter(int type, long showing,
										final TipsCallbackListener hintCallbackListener) {
		// Centred and with empty text, so only the icon carries meaning.
		showDialogInternal(type, DIALOG_CENTER, "", false, showing, hintCallbackListener);
	}
}
