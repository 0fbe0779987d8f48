/*
 * Shows a game's description text and a row of images loaded from URIs. The view is inflated once
 * and reused, and the host fills it by calling initViewText after onCreateView has run, since that
 * is when the text and image container are found.
 */
package com.lorretra.xymarket.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.utils.DevicesInfoUtils;

/**
 * 游戏详情
 */
public class IntroFragment extends XYBaseFragment{
	
	private View root;
	private TextView tv_intro;
	private LinearLayout ll_short_icon;

	public IntroFragment() {
	}

	public static IntroFragment newInstance() {
		IntroFragment fragment = new IntroFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated only on the first call; later calls return the same view with its text and
		// images.
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_intro, null);
			initView(root);
		}
		// A view with a parent cannot be added again, so it is detached from its old container
		// first.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		return root;
	}

	private void initView(View root) {
		ll_short_icon = (LinearLayout) root.findViewById(R.id.ll_short_icon);
		tv_intro = (TextView) root.findViewById(R.id.dia_text);
    }

	/**
	 * 动态添加
	 * @param list
	 * @param intro
     */
	public void initViewText(String list, String intro) {
		// A null intro leaves the current text unchanged.
		if (intro != null) {
			tv_intro.setText(intro);
		}
		String[] split = list.split(",");
		// An empty string splits into one empty entry, so the isEmpty check is what stops a blank
		// image from being added.
		if (split == null || split.length == 0 || list.isEmpty()) {
			return;
		}
		for (int i = 0; i < split.length; i++) {
			// Each comma-separated entry is one image URI, e.g. "a,b" adds two views; each is
			// sized 160 by 220 dp with 5 dp padding, stretched to fill, with a centred loading
			// placeholder.
			SimpleDraweeView short_icon = new SimpleDraweeView(mActivity);
			short_icon.setMaxWidth(DevicesInfoUtils.dip2px(160, mActivity));
			short_icon.setMaxHeight(DevicesInfoUtils.dip2px(220, mActivity));
			short_icon.setMinimumWidth(DevicesInfoUtils.dip2px(160, mActivity));
			short_icon.setMinimumHeight(DevicesInfoUtils.dip2px(220, mActivity));
			short_icon.setPadding(DevicesInfoUtils.dip2px(5, mActivity), DevicesInfoUtils.dip2px(5, mActivity), DevicesInfoUtils.dip2px(5, mActivity), DevicesInfoUtils.dip2px(5, mActivity));
			short_icon.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
			short_icon.getHierarchy().setPlaceholderImage(getResources().getDrawable(R.mipmap.xysc_loading_icon), ScalingUtils.ScaleType.CENTER);
			// Inserted at index i so the images keep the order of the string.
			ll_short_icon.addView(short_icon, i);
			short_icon.setImageURI(Uri.parse(split[i]));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
