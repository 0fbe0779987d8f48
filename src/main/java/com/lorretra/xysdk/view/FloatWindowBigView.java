/*
 * Builds the expanded floating menu by inflating a left-hand or right-hand layout and wiring its
 * account, coupon, download, recharge, logout and collapse buttons. Every action except logout
 * first closes this view through FloatWindowManager.removeBigWindow. It then opens an SDK
 * activity, shows a dialog, or brings back the small window with createSmallWindow. The
 * constructor also publishes the layout's declared size in the static viewWidth and viewHeight,
 * which FloatWindowManager.createBigWindow reads for its window params right after constructing
 * this view.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.view.common.XYToast;

/**
 * 悬浮窗口的大悬浮窗，显示在屏幕左侧或右侧。
 * 
 */
public class FloatWindowBigView extends LinearLayout {

	/**
	 * 记录大悬浮窗的宽度
	 */
	public static int viewWidth;

	/**
	 * 记录大悬浮窗的高度
	 */
	public static int viewHeight;

	/**
	 * 用于描述手机屏幕的大小
	 */
	DisplayMetrics px = new DisplayMetrics();

	public FloatWindowBigView(final Activity activity, String side) {
		super(activity);
		WindowManager windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(px);
		View view = null;
		// Any side other than exactly "left", including null, gets the right-hand layout.
		if ("left".equals(side)) {
			view = LayoutInflater.from(activity).inflate(
					MResource.getIdByName(getContext(), "layout",
							"xysdk_float_window_big_left"), this);
		} else {
			view = LayoutInflater.from(activity).inflate(
					MResource.getIdByName(getContext(), "layout",
							"xysdk_float_window_big_right"), this);
		}
		View bigWindowLayout = (View) findViewById(MResource.getIdByName(
				getContext(), "id", "xysdk_big_window_layout"));
		// These are the declared layout-param values, which may be the MATCH_PARENT or
		// WRAP_CONTENT constants rather than pixels; because the fields are static, each new
		// instance overwrites them.
		viewWidth = bigWindowLayout.getLayoutParams().width;
		viewHeight = bigWindowLayout.getLayoutParams().height;
		ImageView mBack = (ImageView) findViewById(MResource.getIdByName(
				getContext(), "id", "xysdk_back"));
		ImageView downLoadGame = (ImageView) findViewById(MResource
				.getIdByName(getContext(), "id", "xysdk_download"));
		ImageView rechargeBtn = (ImageView) findViewById(MResource
				.getIdByName(getContext(), "id", "xysdk_floating_recharge"));
		ImageView logOutBtn = (ImageView) findViewById(MResource.getIdByName(
				getContext(), "id", "xysdk_logout"));
		ImageView myAccountBtn = (ImageView) findViewById(MResource
				.getIdByName(getContext(), "id", "xysdk_account"));
		ImageView couponsBtn = (ImageView) findViewById(MResource.getIdByName(
				getContext(), "id", "xysdk_coupons"));

		ImageView floatRechargePoint = (ImageView) findViewById(MResource
				.getIdByName(getContext(), "id", "xysdk_floating_point"));
		ImageView floatAcctPoint = (ImageView) findViewById(MResource
				.getIdByName(getContext(), "id", "xysdk_account_point"));
		ImageView floatCouponPoint = (ImageView) findViewById(MResource
				.getIdByName(getContext(), "id", "xysdk_coupons_point"));

		// The three indicator dots start hidden, and nothing in this class shows them again.
		floatRechargePoint.setVisibility(View.INVISIBLE);
		floatAcctPoint.setVisibility(View.INVISIBLE);
		floatCouponPoint.setVisibility(View.INVISIBLE);

		RelativeLayout rechargeRL = (RelativeLayout) findViewById(MResource
				.getIdByName(getContext(), "id", "xysdk_recharge_rl"));
		RelativeLayout couponsRL = (RelativeLayout) findViewById(MResource
				.getIdByName(getContext(), "id", "xysdk_coupons_rl"));
		// When a config switch is off, its recharge or coupon entry is GONE, so it takes no space
		// in the layout rather than only being hidden.
		rechargeRL.setVisibility(XYSDKConfig.isRechargeOpen ? View.VISIBLE
				: View.GONE);
		couponsRL.setVisibility(XYSDKConfig.isUseCouponOpen ? View.VISIBLE
				: View.GONE);
		downLoadGame.setVisibility(View.VISIBLE);
		// XYSDKConfig.deviceType decides both this button's drawable and, in its click handler,
		// whether download means checking for an installed app or opening a QR page.
		if ("123".equals((XYSDKConfig.deviceType))) {
			downLoadGame
					.setBackground(getResources()
							.getDrawable(
									MResource
											.getIdByName(getContext(),
													"drawable",
													"xysdk_scan_more_download_select")));
		} else {
			downLoadGame.setBackground(getResources().getDrawable(
					MResource.getIdByName(getContext(), "drawable",
							"xysdk_scan_download_select")));
		}
		myAccountBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XYSDKStatistics.clickStatistics(activity, "floating-account",
						"", "");
				// The big window is removed before the activity starts; the small window is not
				// recreated here.
				FloatWindowManager.removeBigWindow(activity);
				Intent intent = new Intent(getContext(),
						SdkCenterActivity.class);
				intent.putExtra("type", 0);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				getContext().startActivity(intent);

			}
		});
		couponsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XYSDKStatistics.clickStatistics(activity, "floating-coupon",
						"", "");
				FloatWindowManager.removeBigWindow(activity);
				Intent it = new Intent(getContext(), CouponsActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				it.putExtra("parent", "floating");
				getContext().startActivity(it);
			}
		});

		downLoadGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("123".equals((XYSDKConfig.deviceType))) {
					// If the package is already installed, the handler shows a toast, swaps back
					// to the small window and returns early, skipping the removeBigWindow call at
					// the end.
					if (XYSDKConfig.isApkInstalled(activity,
							"com.lorretra.xymarket")) {
						XYToast.XYToast(activity, "逍遥市场已安装");
						FloatWindowManager.removeBigWindow(activity);
						FloatWindowManager.createSmallWindow(activity);
						return;
					} else {
						// Otherwise a DownloadEnsureDialog is shown and execution falls through to
						// remove the big window, leaving no floating window until something calls
						// createSmallWindow.
						new DownloadEnsureDialog(activity).show();
					}
				} else {// 下载使用二维码
					QRDownActivity dom = new QRDownActivity();
					XYSDKStatistics.clickStatistics(activity,
							"floating-download", "", "");
					Intent intent = new Intent(getContext(), dom.getClass());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					// Every activity launched from this menu gets the "parent" extra set to
					// "floating", except SdkCenterActivity, which gets "type" 0 instead.
					intent.putExtra("parent", "floating");
					getContext().startActivity(intent);
				}
				FloatWindowManager.removeBigWindow(activity);
			}
		});

		logOutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XYSDKStatistics.clickStatistics(activity, "floating-logout",
						"", "");
				// Logout skips removeBigWindow and instead calls XYSDK.cancelFloatWindow before
				// logging the account out.
				XYSDK.cancelFloatWindow(activity);
				XYSDK.logoutAccount(activity, "SDK_LOGOUT_ACCOUNT");
			}
		});

		rechargeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first-month selection flag in AccountData is reset each time recharge is
				// entered from the floating menu.
				AccountData.selectFirstMonth = false;
				Intent intent = null;
				// When ID verification is required, IDActivity opens with type 2 instead of
				// RechargeActivity; both intents get the same flags and extras below.
				if (XYSDKConfig.needVerifyId()) {
					intent = new Intent(getContext(), IDActivity.class);
					intent.putExtra("type", 2);
				} else {
					intent = new Intent(getContext(), RechargeActivity.class);
				}
				XYSDKStatistics.clickStatistics(activity, "floating-charge",
						"", "");
				FloatWindowManager.removeBigWindow(activity);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("parent", "floating");
				intent.putExtra("Category", "recharge");
				getContext().startActivity(intent);
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back collapses to the small window, which createSmallWindow places on the side
				// recorded in the float window status.
				FloatWindowManager.removeBigWindow(activity);
				FloatWindowManager.createSmallWindow(activity);

			}
		});
		// 点击大悬浮窗的其他地方，切换回小悬浮窗
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FloatWindowManager.removeBigWindow(activity);
				FloatWindowManager.createSmallWindow(activity);
			}
		});
	}

}
