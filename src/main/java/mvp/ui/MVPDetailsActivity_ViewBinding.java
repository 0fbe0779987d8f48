/*
 * Binds an MVPDetailsActivity's view fields and click handlers to the views under a given root
 * view, and later undoes that binding. The constructor looks up each required view by id, casts it
 * into the matching field on the target, and gives five of those views a debouncing click listener
 * that forwards to a target method. It keeps those five views in its own fields so that unbind can
 * detach their listeners after the target's fields have been cleared. unbind nulls every field it
 * set on the target, removes the listeners and then drops the target, so a second unbind call
 * throws IllegalStateException.
 */
package mvp.ui;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.customs.DetailTabStrip;
import com.lorretra.xymarket.customs.MyProgress;

public class MVPDetailsActivity_ViewBinding<T extends MVPDetailsActivity> implements Unbinder {
	/**
	 * Set by the constructor and nulled at the end of unbind; a null value is what marks the
	 * bindings as already cleared.
	 */
	protected T target;

	/**
	 * This and the next four fields hold the clickable views, so unbind can still reach them after
	 * it has nulled the target's fields.
	 */
	private View viewLlRetry;

	private View viewIvBack;

	private View viewIvDownload;

	private View viewProductDownloading;

	private View viewLlOperator;

	public MVPDetailsActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is absent under source, and this description goes into
		// that error message; the cast check that follows uses the shorter field-only text.
		view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
		target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
		viewIvBack = view;
		// The back, download and retry views all forward to the same onViewClicked(View), which
		// receives the clicked view so it can tell them apart; the debouncing listener drops a
		// click that arrives right after another one.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_download, "field 'ivDownload' and method 'onViewClicked'");
		target.ivDownload = Utils.castView(view, R.id.iv_download, "field 'ivDownload'", ImageView.class);
		viewIvDownload = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.sdvGameIcon = Utils.findRequiredViewAsType(source, R.id.sdv_game_icon, "field 'sdvGameIcon'", SimpleDraweeView.class);
		target.xyscCornerIcon = Utils.findRequiredViewAsType(source, R.id.xysc_corner_icon, "field 'xyscCornerIcon'", ImageView.class);
		target.xyIconParent = Utils.findRequiredViewAsType(source, R.id.xy_icon_parent, "field 'xyIconParent'", RelativeLayout.class);
		// Unlike the views above, the progress view calls a method that takes no view argument, so
		// onUpdateButtonClicked cannot see which view fired.
		view = Utils.findRequiredView(source, R.id.product_downloading, "field 'productDownloading' and method 'onUpdateButtonClicked'");
		target.productDownloading = Utils.castView(view, R.id.product_downloading, "field 'productDownloading'", MyProgress.class);
		viewProductDownloading = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onUpdateButtonClicked();
			}
		});
		target.tvOperator = Utils.findRequiredViewAsType(source, R.id.tv_operator, "field 'tvOperator'", TextView.class);
		// The operator row forwards to its own no-argument handler, onDownloadButtonClicked,
		// rather than sharing onViewClicked.
		view = Utils.findRequiredView(source, R.id.ll_operator, "field 'llOperator' and method 'onDownloadButtonClicked'");
		target.llOperator = Utils.castView(view, R.id.ll_operator, "field 'llOperator'", LinearLayout.class);
		viewLlOperator = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onDownloadButtonClicked();
			}
		});
		target.rlController = Utils.findRequiredViewAsType(source, R.id.rl_controller, "field 'rlController'", RelativeLayout.class);
		target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
		target.tvGameDetail = Utils.findRequiredViewAsType(source, R.id.tv_game_detail, "field 'tvGameDetail'", TextView.class);
		target.rlGameDetails = Utils.findRequiredViewAsType(source, R.id.rl_game_details, "field 'rlGameDetails'", RelativeLayout.class);
		target.vpTabs = Utils.findRequiredViewAsType(source, R.id.vp_tabs, "field 'vpTabs'", DetailTabStrip.class);
		// The divider is bound as a plain View, so there is no cast and no type check.
		target.dividerLine = Utils.findRequiredView(source, R.id.divider_line, "field 'dividerLine'");
		target.childContainer = Utils.findRequiredViewAsType(source, R.id.child_container, "field 'childContainer'", ViewPager.class);
		view = Utils.findRequiredView(source, R.id.ll_retry, "field 'llRetry' and method 'onViewClicked'");
		target.llRetry = Utils.castView(view, R.id.ll_retry, "field 'llRetry'", LinearLayout.class);
		viewLlRetry = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.rlNoNetwork = Utils.findRequiredViewAsType(source, R.id.rl_no_network, "field 'rlNoNetwork'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind, or an unbind after a failed bind, lands here because target is nulled
		// only at the end.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target.ivBack = null;
		target.ivDownload = null;
		target.sdvGameIcon = null;
		target.xyscCornerIcon = null;
		target.xyIconParent = null;
		target.productDownloading = null;
		target.tvOperator = null;
		target.llOperator = null;
		target.rlController = null;
		target.tvGameName = null;
		target.tvGameDetail = null;
		target.rlGameDetails = null;
		target.vpTabs = null;
		target.dividerLine = null;
		target.childContainer = null;
		target.llRetry = null;
		target.rlNoNetwork = null;

		// Listeners are removed through the saved views because the target's fields were nulled
		// just above.
		viewIvBack.setOnClickListener(null);
		viewIvBack = null;
		viewIvDownload.setOnClickListener(null);
		viewIvDownload = null;
		viewProductDownloading.setOnClickListener(null);
		viewProductDownloading = null;
		viewLlOperator.setOnClickListener(null);
		viewLlOperator = null;
		viewLlRetry.setOnClickListener(null);
		viewLlRetry = null;

		// Nulling the target last means a second unbind hits the guard and throws.
		this.target = null;
	}
}
