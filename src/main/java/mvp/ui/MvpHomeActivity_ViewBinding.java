/*
 * Binds the home screen's views onto an MvpHomeActivity and wires their clicks, using
 * ButterKnife's lookup helpers. The constructor finds each id in the source view and stores the
 * typed view in the target's field. For each clickable view it also keeps its own reference and
 * attaches a debouncing listener that calls back into the target. unbind may run only once after
 * construction: it nulls the target's fields, detaches every listener it attached and drops the
 * target, and a second call throws.
 */
package mvp.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;

public class MvpHomeActivity_ViewBinding<T extends MvpHomeActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are also kept here as plain View references, so unbind can still remove their
   * listeners after the target's fields are cleared.
   */
  private View headIconView;

  private View tvSearchView;

  private View ivSearchView;

  private View searchRlView;

  private View downloadIconView;

  private View tvRecomView;

  private View tvGameView;

  private View tvAppView;

  private View tvSubjectView;

  private View tvGiftView;

  public MvpHomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // missing or the view has another type, so a layout without one of these ids fails here and
    // not later with a null field.
    target.userAvator = Utils.findRequiredViewAsType(source, R.id.user_avator, "field 'userAvator'", SimpleDraweeView.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    // A view with a click method is looked up once, cast separately for the field and reused for
    // the listener, and its description names both field and method so that a missing id reports
    // both.
    view = Utils.findRequiredView(source, R.id.head_icon, "field 'headIcon' and method 'onHeadViewClicked'");
    target.headIcon = Utils.castView(view, R.id.head_icon, "field 'headIcon'", LinearLayout.class);
    headIconView = view;
    // The debouncing listener drops any click on a debounced view that arrives before the main
    // thread runs its queued re-enable step, so a fast double tap reaches onHeadViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeadViewClicked();
      }
    });
    // tvSearch, ivSearch and searchRl all route to onSearchViewClicked, and passing the tapped
    // view lets that one handler see which of the three was used.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onSearchViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onSearchViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchViewClicked(v);
      }
    });
    // fragmentSearchDel is bound as a field only, with no listener, so unbind has nothing to
    // detach for it.
    target.fragmentSearchDel = Utils.findRequiredViewAsType(source, R.id.fragment_search_del, "field 'fragmentSearchDel'", Button.class);
    view = Utils.findRequiredView(source, R.id.search_rl, "field 'searchRl' and method 'onSearchViewClicked'");
    target.searchRl = Utils.castView(view, R.id.search_rl, "field 'searchRl'", RelativeLayout.class);
    searchRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_icon, "field 'downloadIcon' and method 'onDownloadViewClicked'");
    target.downloadIcon = Utils.castView(view, R.id.download_icon, "field 'downloadIcon'", LinearLayout.class);
    downloadIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownloadViewClicked();
      }
    });
    // The five tab text views from tvRecom to tvGift share onViewClicked, each passing itself as
    // v.
    view = Utils.findRequiredView(source, R.id.tv_recom, "field 'tvRecom' and method 'onViewClicked'");
    target.tvRecom = Utils.castView(view, R.id.tv_recom, "field 'tvRecom'", TextView.class);
    tvRecomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_game, "field 'tvGame' and method 'onViewClicked'");
    target.tvGame = Utils.castView(view, R.id.tv_game, "field 'tvGame'", TextView.class);
    tvGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_app, "field 'tvApp' and method 'onViewClicked'");
    target.tvApp = Utils.castView(view, R.id.tv_app, "field 'tvApp'", TextView.class);
    tvAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subject, "field 'tvSubject' and method 'onViewClicked'");
    target.tvSubject = Utils.castView(view, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    tvSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gift, "field 'tvGift' and method 'onViewClicked'");
    target.tvGift = Utils.castView(view, R.id.tv_gift, "field 'tvGift'", TextView.class);
    tvGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, code in the activity that touches these views sees null instead of views from a
    // layout that is no longer bound.
    target.userAvator = null;
    target.fragmentContainer = null;
    target.headIcon = null;
    target.tvSearch = null;
    target.ivSearch = null;
    target.fragmentSearchDel = null;
    target.searchRl = null;
    target.downloadIcon = null;
    target.tvRecom = null;
    target.tvGame = null;
    target.tvApp = null;
    target.tvSubject = null;
    target.tvGift = null;

    // Each listener captures the target, so removing it stops the views from keeping the activity
    // reachable, and the saved View references are needed because the target's fields are already
    // null.
    headIconView.setOnClickListener(null);
    headIconView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    searchRlView.setOnClickListener(null);
    searchRlView = null;
    downloadIconView.setOnClickListener(null);
    downloadIconView = null;
    tvRecomView.setOnClickListener(null);
    tvRecomView = null;
    tvGameView.setOnClickListener(null);
    tvGameView = null;
    tvAppView.setOnClickListener(null);
    tvAppView = null;
    tvSubjectView.setOnClickListener(null);
    tvSubjectView = null;
    tvGiftView.setOnClickListener(null);
    tvGiftView = null;

    // Clearing target last makes any later unbind call hit the IllegalStateException above.
    this.target = null;
  }
}
