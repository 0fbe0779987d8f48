/*
 * Binds MVPAppFragment's views in the ButterKnife way. The constructor finds the tab strip, the
 * classify row and the pager in the source view, writes them into the fragment's fields, and
 * routes clicks on the row to onClassifyViewClicked. unbind reverses this by nulling the fields
 * and detaching the listener.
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

public class MVPAppFragment_ViewBinding<T extends MVPAppFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View classifySelectView;

  public MVPAppFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vpTabs = Utils.findRequiredViewAsType(source, R.id.vp_tabs, "field 'vpTabs'", DetailTabStrip.class);
    view = Utils.findRequiredView(source, R.id.ll_classify_select, "field 'llClassifySelect' and method 'onClassifyViewClicked'");
    target.llClassifySelect = Utils.castView(view, R.id.ll_classify_select, "field 'llClassifySelect'", LinearLayout.class);
    classifySelectView = view;
    // The debouncing listener drops rapid repeated clicks, so the selection screen is not started
    // twice.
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
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vpTabs = null;
    target.llClassifySelect = null;
    target.childContainer = null;

    classifySelectView.setOnClickListener(null);
    classifySelectView = null;

    this.target = null;
  }
}
