/*
 * Fills the icon, name, count and divider fields of a gift row holder from that row's view;
 * findRequiredViewAsType throws if any id is missing or has the wrong type. No click listeners are
 * set, so unbind only nulls those four fields and the target, and throws IllegalStateException if
 * the target is already cleared.
 */
package mvp.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;

public class MVPGiftFragment$GiftRecyclerAdapter$XYViewHolder_ViewBinding<T extends MVPGiftFragment.GiftRecyclerAdapter.XYViewHolder> implements Unbinder {
	protected T target;

	public MVPGiftFragment$GiftRecyclerAdapter$XYViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.sdvGiftGameIcon = Utils.findRequiredViewAsType(source, R.id.sdv_gift_game_icon, "field 'sdvGiftGameIcon'", SimpleDraweeView.class);
		target.tvGameNameSource = Utils.findRequiredViewAsType(source, R.id.tv_game_name_source, "field 'tvGameNameSource'", TextView.class);
		target.tvGiftCount = Utils.findRequiredViewAsType(source, R.id.tv_gift_count, "field 'tvGiftCount'", TextView.class);
		// The divider is bound as a plain View, with no type check, because the adapter only
		// toggles its visibility.
		target.xyscSplitLine = Utils.findRequiredView(source, R.id.xysc_split_line, "field 'xyscSplitLine'");
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target.sdvGiftGameIcon = null;
		target.tvGameNameSource = null;
		target.tvGiftCount = null;
		target.xyscSplitLine = null;

		this.target = null;
	}
}
