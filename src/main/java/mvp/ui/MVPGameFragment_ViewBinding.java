/*
 * Binds MVPGameFragment's tab strip, classify bar and pager to views under a root view, and gives
 * the classify bar a debouncing click listener that calls onClassifyViewClicked. unbind nulls the
 * three fields, removes the listener and drops the target, and a second call throws
 * IllegalStateException.
 */
package mvp.ui;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.customs.DetailTabStrip;

public class MVPGameFragment_ViewBinding<T extends MVPGameFragment> implements Unbinder {
	protected T target;

	/**
	 * Holds the classify bar itself, so unbind can remove its listener after it has nulled the
	 * target's llClassifySelect.
	 */
	private View viewLlClassifySelect;

	public MVPGameFragment_ViewBinding(final T target, View source) {
		this.target = target;

		target.vpTabs = Utils.findRequiredViewAsType(source, R.id.vp_tabs, "field 'vpTabs'", DetailTabStrip.class);
		View view;
		view = Utils.findRequiredView(source, R.id.ll_classify_select, "field 'llClassifySelect' and method 'onClassifyViewClicked'");
		target.llClassifySelect = Utils.castView(view, R.id.ll_classify_select, "field 'llClassifySelect'", LinearLayout.class);
		viewLlClassifySelect = view;
		// The debouncing listener drops a click that arrives right after another one, so a quick
		// double tap opens the picker only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClassifyViewClicked();
			}
		});
		target.childContainer = Utils.findRequiredViewAsType(source, R.id.child_container, "field 'childContainer'", ViewPager.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target.vpTabs = null;
		target.llClassifySelect = null;
		target.childContainer = null;

		// The saved view is used here because target.llClassifySelect was nulled above.
		viewLlClassifySelect.setOnClickListener(null);
		viewLlClassifySelect = null;

		this.target = null;
	}
}
