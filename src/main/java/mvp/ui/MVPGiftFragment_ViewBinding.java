/*
 * Binds MVPGiftFragment's two recycler views, retry row and no-network panel to views under a root
 * view, and attaches debouncing click listeners: the retry row calls onViewClicked and the my-gift
 * view calls onMyGiftClicked. unbind nulls the four fields, removes both listeners and drops the
 * target, and a second call throws IllegalStateException.
 */
package mvp.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorretra.xymarket.R;

public class MVPGiftFragment_ViewBinding<T extends MVPGiftFragment> implements Unbinder {
	protected T target;

	/**
	 * Holds the retry row so its listener can be removed after target.llRetry has been nulled.
	 */
	private View viewLlRetry;

	/**
	 * The only reference to the my-gift view, since the target has no field for it.
	 */
	private View viewTvMyGift;

	public MVPGiftFragment_ViewBinding(final T target, View source) {
		this.target = target;

		target.rvHotGift = Utils.findRequiredViewAsType(source, R.id.rv_hot_gift, "field 'rvHotGift'", RecyclerView.class);
		target.rvMoreGift = Utils.findRequiredViewAsType(source, R.id.rv_more_gift, "field 'rvMoreGift'", RecyclerView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.ll_retry, "field 'llRetry' and method 'onViewClicked'");
		target.llRetry = Utils.castView(view, R.id.ll_retry, "field 'llRetry'", LinearLayout.class);
		viewLlRetry = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked();
			}
		});
		target.rlNoNetwork = Utils.findRequiredViewAsType(source, R.id.rl_no_network, "field 'rlNoNetwork'", RelativeLayout.class);
		// The my-gift view is bound only for its click, so it is looked up but never cast into a
		// target field.
		view = Utils.findRequiredView(source, R.id.tv_my_gift, "method 'onMyGiftClicked'");
		viewTvMyGift = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onMyGiftClicked();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target.rvHotGift = null;
		target.rvMoreGift = null;
		target.llRetry = null;
		target.rlNoNetwork = null;

		// The saved views are used because the target's fields are already null, and the my-gift
		// view never had one.
		viewLlRetry.setOnClickListener(null);
		viewLlRetry = null;
		viewTvMyGift.setOnClickListener(null);
		viewTvMyGift = null;

		this.target = null;
	}
}
