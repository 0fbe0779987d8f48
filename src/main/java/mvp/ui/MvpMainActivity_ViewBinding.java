/*
 * Binds MvpMainActivity's agreement panel views and routes taps on xy_sure and xy_exit to its
 * onViewClicked, using ButterKnife helpers that throw when an id is missing or has another type.
 * The two clickable views are also kept here so that unbind can null the target's five fields,
 * detach both listeners and drop the target. unbind may run only once.
 */
package mvp.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorretra.xymarket.R;

public class MvpMainActivity_ViewBinding<T extends MvpMainActivity> implements Unbinder {
  protected T target;

  private View xySureView;

  private View xyExitView;

  public MvpMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.xyAgreement = Utils.findRequiredViewAsType(source, R.id.xy_agreement, "field 'xyAgreement'", TextView.class);
    target.xyAgreement2 = Utils.findRequiredViewAsType(source, R.id.xy_agreement2, "field 'xyAgreement2'", TextView.class);
    // xy_sure and xy_exit share one handler, and the tapped view is passed so onViewClicked can
    // switch on its id.
    view = Utils.findRequiredView(source, R.id.xy_sure, "field 'xySure' and method 'onViewClicked'");
    target.xySure = Utils.castView(view, R.id.xy_sure, "field 'xySure'", TextView.class);
    xySureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.xy_exit, "field 'xyExit' and method 'onViewClicked'");
    target.xyExit = Utils.castView(view, R.id.xy_exit, "field 'xyExit'", TextView.class);
    xyExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.xyAgreementRl = Utils.findRequiredViewAsType(source, R.id.xy_agreement_rl, "field 'xyAgreementRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xyAgreement = null;
    target.xyAgreement2 = null;
    target.xySure = null;
    target.xyExit = null;
    target.xyAgreementRl = null;

    // Removing each listener drops the reference to the target that it captured.
    xySureView.setOnClickListener(null);
    xySureView = null;
    xyExitView.setOnClickListener(null);
    xyExitView = null;

    this.target = null;
  }
}
