/*
 * Shows the wallet screen: the coin balance, a promotional activity banner, and entry points to
 * the recharge, coupons, bill and coin-detail screens. onResume queues a loading spinner and an
 * immediate redraw from cached XYSDKAccountData. It then asks XYSDKInterface for fresh account and
 * activity data, but only when XYSDKAccountData reports that each needs updating. Every reply
 * arrives as a message on the one handler, which parses the JSON into XYSDKAccountData and
 * re-posts SHOW_VALUES, so each redraw reads the same shared static state. The recharge button,
 * coupon entry and banner visibility follow XYSDKConfig flags.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.view.RechargeActivity;
import com.lorretra.xysdk.view.CouponsActivity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xysdk.view.common.ViewHelper;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xymarket.utils.XYStatistics;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PurseActivity extends XYBaseActivity {
	private LinearLayout back_btn, xysdk_coupons, xysdk_overdue_layout, xysdk_xybbill;
	private LinearLayout recharge, recharge_record, activity_detail, close_image;
	private TextView xycoin_text, purse_text, xysdk_overdue_coin, xyskd_ad_text;
	private ImageView spaceshipImage, ad_icon, coin_icon;
	private String  url, parent;
	private DecimalFormat df;
	private Animation hyperspaceJumpAnimation;
	
	/**
	 * Local message codes, handled in the same switch as the XYSDKInterface result codes.
	 */
	private final int SHOW_LOADING = 1; 
	private final int SHOW_VALUES = 2;
	private final int SHOW_NOT_AVAILABLE = 3;
	
	/**
	 * Handler:跟界面相关交互 界面更新
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LOADING:
				// Guard so that repeated SHOW_LOADING messages, one per onResume, do not reload
				// and restart a spinner that is already running.
				if(hyperspaceJumpAnimation == null || !hyperspaceJumpAnimation.hasStarted()) {
					hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.xysdk_loading_animation);
					spaceshipImage.startAnimation(hyperspaceJumpAnimation);
					spaceshipImage.setVisibility(View.VISIBLE);
					spaceshipImage.getBackground().setAlpha(255);
				}
				break;
			// Both failure codes go through SHOW_NOT_AVAILABLE, which stops the spinner and shows
			// "？" in place of the balance.
			case XYSDKInterface.INTERNET_CONNECTION_FAIL:
			case XYSDKInterface.GET_ACCOUNT_INFO_FAIL:
				handler.sendEmptyMessage(SHOW_NOT_AVAILABLE);
				break;
			case SHOW_NOT_AVAILABLE:
				spaceshipImage.clearAnimation();
				hyperspaceJumpAnimation = null;
				spaceshipImage.setVisibility(View.GONE);
				xycoin_text.setText("？");
				purse_text.setVisibility(View.VISIBLE);
				break;
			case XYSDKInterface.GET_ACCOUNT_INFO_SUCCESS:
				// If parsing fails, the shared data is left unchanged and SHOW_VALUES still
				// redraws from it.
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					XYSDKAccountData.handleAccountInfoResult(json);
				} catch (JSONException e) {
					
				}
				handler.sendEmptyMessage(SHOW_VALUES);
				break;
			case XYSDKInterface.GET_ACTIVITY_SUCCESS:
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					XYSDKAccountData.handleActivityResult(json);
				} catch (JSONException e) {
					
				}
				handler.sendEmptyMessage(SHOW_VALUES);
				break;
			case SHOW_VALUES:
				// A negative amount leaves the spinner running and the old text in place, until a
				// later message brings a non-negative value or the failure path hides the spinner.
				// The amount is divided by 100 as a double and formatted to two decimals, e.g.
				// 12345 becomes "123.45" and 5 becomes "0.05".
				if(XYSDKAccountData.xybAmount>=0) {
					spaceshipImage.setVisibility(View.GONE);
					spaceshipImage.clearAnimation();
					hyperspaceJumpAnimation = null;
					double amount = XYSDKAccountData.xybAmount;
					xycoin_text.setText(df.format(amount/100));
					purse_text.setVisibility(View.VISIBLE);
				}
				// The banner is only ever shown here, never hidden. It needs both a title and a
				// description plus both the recharge and rebate flags; only the close button hides
				// it.
				if(XYSDKAccountData.adTitle != null && XYSDKAccountData.adDesc != null && XYSDKConfig.isRechargeOpen && XYSDKConfig.isRebateOpen) {
				    activity_detail.setVisibility(View.VISIBLE);
				    xyskd_ad_text.setText(XYSDKAccountData.adTitle + "：" + XYSDKAccountData.adDesc);
				}
				break;
			}

		};
	};

	/**
	 * init must run after setContentView, because it looks up views in that layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xysdk_purse_dialog_portrait);
		init();
		parent = getIntent().getStringExtra("parent");
		XYStatistics.detailStatistics(this, "wallet", parent);
	}

	public void init() {
		// The pattern keeps at least one integer digit and exactly two decimals, with no grouping
		// separators.
		df = new DecimalFormat("######0.00");
		recharge_record=(LinearLayout) findViewById(R.id.xysdk_recharge_record);
		spaceshipImage = (ImageView) findViewById(R.id.xysdk_img);
		recharge = (LinearLayout) findViewById(R.id.xysdk_recharge);
		back_btn = (LinearLayout) findViewById(R.id.xysdk_back_btn);
        activity_detail = (LinearLayout) findViewById(R.id.xysdk_activity_detail);
		xycoin_text = (TextView) findViewById(R.id.xysdk_coin_text);
        xyskd_ad_text = (TextView) findViewById(R.id.xyskd_ad_text);
        close_image = (LinearLayout) findViewById(R.id.xysdk_close_image);
		ad_icon = (ImageView) findViewById(R.id.xysdk_ad_icon);
		coin_icon = (ImageView) findViewById(R.id.xysdk_coin_icon);
		purse_text=(TextView)findViewById(R.id.xysdk_purse_text);
		xysdk_overdue_coin=(TextView)findViewById(R.id.xysdk_overdue_coin);
		xysdk_xybbill=(LinearLayout)findViewById(R.id.xysdk_xybbill);
		xysdk_overdue_layout=(LinearLayout)findViewById(R.id.xysdk_overdue_layout);
		xysdk_coupons=(LinearLayout)findViewById(R.id.xysdk_coupons);
		ViewHelper.setOnTouch(PurseActivity.this, recharge);
		// The flags are read once at creation, so later config changes only appear when the
		// activity is created again.
		recharge.setVisibility(XYSDKConfig.isRechargeOpen?View.VISIBLE:View.GONE);
		xysdk_coupons.setVisibility(XYSDKConfig.isUseCouponOpen?View.VISIBLE:View.GONE);
	
		xysdk_coupons.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				XYStatistics.clickStatistics(PurseActivity.this, "wallet", "", "");
				Intent intent = new Intent(PurseActivity.this,
						CouponsActivity.class);
				intent.putExtra("parent", "wallet");
				startActivity(intent);	
			}
		});
		
		xysdk_xybbill.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				XYStatistics.clickStatistics(PurseActivity.this, "wallet", "", "");
				Intent intent = new Intent(PurseActivity.this,
						MyBillActivity.class);
				intent.putExtra("parent", "wallet");
				startActivity(intent);
				
			}
		});
		
	    close_image.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
			   activity_detail.setVisibility(View.GONE);
			}
		});

        activity_detail.setOnClickListener(new View.OnClickListener() {	
            @Override
            public void onClick(View arg0) {
                String url = XYSDKAccountData.adUrl;
                // This rechecks the same flags as the banner display and also needs a non-null,
                // non-empty URL; otherwise the click does nothing.
                if(url != null && !url.equals("") && XYSDKConfig.isRechargeOpen && XYSDKConfig.isRebateOpen) {
                    XYStatistics.clickStatistics(PurseActivity.this, "wallet", "", "");
                    Intent intent = new Intent(PurseActivity.this, ActivityDetailDialog.class);
                    intent.putExtra("Mode", "click_ad");
                    intent.putExtra("url", XYSDKAccountData.adUrl);
                    intent.putExtra("parent", "wallet");
                    startActivity(intent);
                }
            }
        });
		
		((TextView) recharge_record.getChildAt(0)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		recharge_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XYStatistics.clickStatistics(PurseActivity.this, "wallet", "", "");
			    Intent intent = new Intent(PurseActivity.this, MyXYBDetailActivity.class);
			    intent.putExtra("parent", "wallet");
			    startActivity(intent);				
			}
		});
		
		recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountData.initAccountData();
				XYStatistics.clickStatistics(PurseActivity.this, "wallet", "", "");
				Intent intent = new Intent(PurseActivity.this,
						RechargeActivity.class);
				intent.putExtra("parent", "wallet");
				intent.putExtra("Category", "recharge");
				startActivity(intent);
			}
		});
		
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


	}
	
	protected void onResume() {
		// Both messages are queued in order. The spinner starts first, then SHOW_VALUES hides it
		// at once if the cached balance is non-negative, so cached values show before any network
		// reply.
		handler.sendEmptyMessage(SHOW_LOADING);
		handler.sendEmptyMessage(SHOW_VALUES);
		// Requests are sent only when the shared data reports it is stale. Their replies are
		// delivered to this handler as the result codes handled above.
		if(XYSDKAccountData.needUpdateAccount()) {
			XYSDKInterface.getAccountInfo(handler);
		}
		if(XYSDKAccountData.needUpdateAdUrl()) {
			XYSDKInterface.getActivityDescription(handler);
		}
		super.onResume();
    }
}
