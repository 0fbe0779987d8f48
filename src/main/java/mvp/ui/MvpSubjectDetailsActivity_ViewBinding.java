/*
 * Connects MvpSubjectDetailsActivity to its layout using ButterKnife: the constructor finds each
 * required view by id, casts it into the activity's fields, and routes clicks on the back,
 * download and retry views to the activity's onClick through debouncing listeners. unbind reverses
 * this by nulling the fields and clearing those listeners, and may run only once.
 */
package mvp.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorretra.xymarket.R;

public class MvpSubjectDetailsActivity_ViewBinding<T extends MvpSubjectDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity's
   * fields are nulled.
   */
  private View viewIvBack;

  private View viewIvDownload;

  private View viewLlRetry;

  public MvpSubjectDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the description string names the field and
    // method for that message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'ivDownload' and method 'onClick'");
    target.ivDownload = Utils.castView(view, R.id.iv_download, "field 'ivDownload'", ImageView.class);
    viewIvDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list and no-network layout need no click handling, so they are only found and cast.
    target.lvSubjectDetails = Utils.findRequiredViewAsType(source, R.id.lv_subject_details, "field 'lvSubjectDetails'", ListView.class);
    view = Utils.findRequiredView(source, R.id.ll_retry, "field 'llRetry' and method 'onClick'");
    target.llRetry = Utils.castView(view, R.id.ll_retry, "field 'llRetry'", LinearLayout.class);
    viewLlRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlNoNetwork = Utils.findRequiredViewAsType(source, R.id.rl_no_network, "field 'rlNoNetwork'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ivBack = null;
    target.ivDownload = null;
    target.lvSubjectDetails = null;
    target.llRetry = null;
    target.rlNoNetwork = null;

    // Removing the listeners drops the anonymous classes' reference to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvDownload.setOnClickListener(null);
    viewIvDownload = null;
    viewLlRetry.setOnClickListener(null);
    viewLlRetry = null;

    this.target = null;
  }
}
