/*
 * Shows a scrolling list of welfare activities fetched from the SDK server and handles taps raised
 * by the list adapter. initView binds the views by resource name, and initData attaches the
 * adapter, layout manager and spacing once. loadData sends one request per fragment instance, and
 * both of its callbacks switch to the UI thread before they touch views. checkData then pushes the
 * list into the adapter. A coupon tap opens a coupons page through the shared fragment listener,
 * and a copy tap puts the gift text on the clipboard.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.WelfareActivityBean;
import com.lorretra.xysdk.bean.WelfareGiftBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.LinearItemDecoration;
import com.lorretra.xysdk.ui.adapter.RcvEventsAdapter;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.utils.TipsUtils;
import com.lorretra.xysdk.view.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SdkUserEventsFragment extends PageFragment implements RcvEventsAdapter.ICouponClickListener  {

	private boolean isLoadingData = false;

	private int position = 0;
	private final int COUNT = 12;

	LoadRecyclerView rcv;
	View llTab;
	RcvEventsAdapter adapter;
	@Override
	protected int layoutId() {
		// The layout is looked up by name through MResource, so it is found at runtime rather than
		// through R constants.
		return MResource.getLayId(mContext, "xy_fragment_sdk_coupons");
	}

	private TextView tvTitle;
	private LoadingView loadingView;
	private List<WelfareActivityBean.Info> lstActivity = new ArrayList<>();
	private List<CouponBaseBean> lstCoupons = new ArrayList<>();
	private List<WelfareGiftBean.Info> lstGifts = new ArrayList<>();
	@Override
	protected void initView(View contentView) {
		llTab = contentView.findViewById(MResource.getWidgetId(mContext, "ll_tab"));
		rcv = (LoadRecyclerView) contentView.findViewById(MResource.getWidgetId(mContext, "rcv_coupons"));
		tvTitle = (TextView) contentView.findViewById(MResource.getWidgetId(mContext, "tv_title"));
		loadingView = contentView.findViewById(MResource.getWidgetId(mContext, "loading_view"));
	}

	@Override
	public void updateData() {

	}

	@Override
	protected void initData() {
		llTab.setVisibility(View.GONE);
		// This setup runs only when no adapter is attached yet, so calling initData again does not
		// replace the adapter or stack a second item decoration, which would double the spacing.
		if ( rcv.getAdapter() == null ) {
			adapter = new RcvEventsAdapter(getContext());
			rcv.setAdapter(adapter);
			rcv.setLayoutManager(new LinearLayoutManager(getContext()));
			rcv.addItemDecoration(new LinearItemDecoration(getContext(), getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_12")), RecyclerView.VERTICAL));
		}
		tvTitle.setText(getResources().getString(MResource.getStringID(getContext(), "xy_hot")));
	}

	@Override
	protected void getParameter(Bundle arguments) {

	}

	@Override
	protected String logTag() {
		return getClass().getSimpleName();
	}
	private boolean bLoadingActivity = false;

	@Override
	protected void loadData() {
		// The request runs only when the base class reports the view ready and this is the first
		// load.
		if (isPrepared && isFirstLoad) {
			bLoadingActivity = true;
			loadingView.showLoading();
			XYSDKInterface.getWelfareEventActivity(mContext.getApplicationContext().getPackageName(), new BaseRequestListener<WelfareActivityBean>() {
				@Override
				public void onSuccess(final WelfareActivityBean response) {
					// The listener may be called off the main thread, so the work moves to the UI
					// thread of the activity held in XYSDKConfig before any view is touched.
					XYSDKConfig.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The flag must be cleared before checkData, or checkData returns
							// without filling the adapter.
							bLoadingActivity = false;
							lstActivity = response.getList();
							checkData();
							// The server may return a null list, so null and empty both show the
							// no-data state.
							if ( lstActivity == null || lstActivity.isEmpty() ) {
								loadingView.showNoData();
							} else {
								loadingView.dismiss();
							}
						}
					});
				}

				@Override
				public void onFailure(int code, String msg) {
					XYSDKConfig.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On failure the list stays as it was, which is empty on the first
							// load, so the no-data state appears.
							bLoadingActivity = false;
							checkData();
							if ( lstActivity == null || lstActivity.isEmpty() ) {
								loadingView.showNoData();
							} else {
								loadingView.dismiss();
							}
						}
					});
				}
			});

			// The flag is cleared right after the request is sent, so a second loadData call while
			// the request is in flight does not send another.
			isFirstLoad = false;
		}
	}

	private void checkData() {
		// Nothing is shown while the activity request is still pending.
		if (bLoadingActivity) {
			return;
		}

		adapter.addAll(lstActivity, true);
	}

	SdkUserCouponsFragment couponsFragment;
	@Override
	public void onCouponClick() {
		if ( fragmentListener != null ) {
			// The coupons page is created once and reused, placed one index after this page, and
			// given the same listener so it can navigate further.
			if ( couponsFragment == null ) {
				couponsFragment = new SdkUserCouponsFragment();
				couponsFragment.setIndex(getIndex()+1);
				couponsFragment.setFragmentChangeListener(fragmentListener);
			}
			fragmentListener.onFragmentShow(couponsFragment);
		}
	}

	@Override
	public void onCopyGiftClick(String giftName) {
		ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(giftName);
		mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		TipsUtils.showSideTipsWithNoDim(mContext, "xy_tips_copy_success");
	}

	@Override
	public void onReceiveGiftClick(String giftid) {
	}

	private WelfareGiftBean.Info searchGiftBean(String giftId) {
		// It returns null for an empty id or an empty list, and otherwise scans in order and
		// returns the first gift whose id matches.
		if ( lstGifts == null || lstGifts.isEmpty() || TextUtils.isEmpty(giftId) ) {
			return null;
		}

		for (WelfareGiftBean.Info gift: lstGifts) {
			if ( giftId.equals(gift.getGiftId()) ) {
				return gift;
			}
		}
		return null;
	}
}
