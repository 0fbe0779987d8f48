/*
 * Renders one card per game with its icon and name and up to two gift rows, each showing a gift
 * name, its content and an action button. initGiftItem fills one row. When the user already holds
 * a code, the button copies that code to the clipboard; otherwise the button opens the game's gift
 * detail page, as the rest of the card does. The second row is hidden when the game has fewer than
 * two gifts. Every card gets a small bottom margin except the last one, which gets a larger
 * margin.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.common.PointConstant;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xymarket.mobile.point.PointEventUtils;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xysdk.bean.GameGiftResultBean;
import com.lorretra.xysdk.utils.TipsUtils;

import java.util.List;

public class GiftGameAdapter extends BaseRecyclerViewAdapter<GameGiftResultBean.GameGiftBean> {
    protected Context context;
    int currentIndex = 0;
    OnChoiceListener listener;

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public GiftGameAdapter(Context context, List<GameGiftResultBean.GameGiftBean> data) {
        super(context, data);
    }


    /**
     * Stores the index and rebinds all rows; the binding code never reads it.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }


    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, GameGiftResultBean.GameGiftBean data, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(data, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_gifts, parent, false));
    }

    public interface OnChoiceListener {
        void onChoice(int index);
    }

    /**
     * Rows are reused across binds, so the hover and click listeners are cleared before new ones
     * are set.
     */
    private void initGiftItem(LinearLayout item, GameGiftResultBean.GameGiftBean parentData, int position, int giftPosition) {
        TextView tvName = item.findViewById(R.id.tv_name);
        TextView tvDesc = item.findViewById(R.id.tv_desc);
        TextView tvGet = item.findViewById(R.id.tv_get);
        item.setOnHoverListener(null);
        item.setOnClickListener(null);
        // A null parent means there is no gift for this row, so the row is hidden and its
        // description gets a placeholder notice.
        if (parentData == null) {
            item.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            tvGet.setVisibility(View.GONE);
            tvDesc.setText("疯狂补充礼包中，敬请期待~");
        } else {
            item.setVisibility(View.VISIBLE);
            // giftPosition indexes the game's gift list. setData calls this with index 0
            // unconditionally, so every game needs at least one gift.
            GameGiftResultBean.GameGiftBean.GiftBean data = parentData.getGifts().get(giftPosition);
            item.setOnClickListener(v -> {
                goDetail(item.getContext(), parentData, position);
            });

            tvName.setVisibility(View.VISIBLE);
            tvGet.setVisibility(View.VISIBLE);
            tvName.setText(data.getGiftname());
            tvDesc.setText(data.getContent());
            // Example: status 1 with code "AB12" shows the copy label with the activated state.
            // Status 0 or an empty code shows the receive label, and a tap goes to the detail
            // page.
            if (hasGetGiftCode(data)) {
                tvGet.setActivated(true);
                tvGet.setText(item.getContext().getString(R.string.gift_copy));
                tvGet.setOnClickListener(v -> {
                    ClipboardManager cm = (ClipboardManager) tvGet.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Builds a plain-text clip with no label, reading the code from the list again
                    // at click time with the same index.
                    ClipData mClipData = ClipData.newPlainText(null, parentData.getGifts().get(giftPosition).getCode());
                    cm.setPrimaryClip(mClipData);
                    TipsUtils.showCenterTips(tvGet.getContext(), "复制成功");
                });
            } else {
                tvGet.setActivated(false);
                tvGet.setOnClickListener(v -> {
                    goDetail(tvGet.getContext(), parentData, position);
                });
                tvGet.setText(item.getContext().getString(R.string.gift_receive));
            }
        }
    }

    /**
     * Returns false for a null gift, for status 0, or for an empty code. Only the empty string is
     * checked, so a nonzero status with a null code still returns true.
     */
    public boolean hasGetGiftCode(GameGiftResultBean.GameGiftBean.GiftBean data) {
        if (data == null) {
            return false;
        }
        if (data.getStatus() == 0 || "".equals(data.getCode())) {
            return false;
        }
        return true;
    }

    /**
     * Sends a click point event with type CLICK_TYPE_DETAIL and the card position, then opens the
     * game's gift detail page. The event is tagged with the module held by the base adapter.
     */
    private void goDetail(Context context, GameGiftResultBean.GameGiftBean parentData, int position) {
        NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(module, PointConstant.CLICK_TYPE_DETAIL, parentData.getGameName(), "", parentData.getGameId(), "", String.valueOf(position)));
        OpUtils.openDetailToGift(context, parentData.getGameId(), parentData.getSource());
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView icon;
        TextView name;
        TextView btnMore;
        LinearLayout rlGift1;
        LinearLayout rlGift2;


        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.tv_app_name);
            btnMore = view.findViewById(R.id.btn_more);
            rlGift1 = view.findViewById(R.id.item_gift_1);
            rlGift2 = view.findViewById(R.id.item_gift_2);
        }

        @Override
        protected void setData(GameGiftResultBean.GameGiftBean data, int position, List<Object> payloads) {
            ImageLoaderUtils.display(icon.getContext(), icon, data.getIcon());
            name.setText(data.getGameName());
            initGiftItem(rlGift1, data, position, 0);
            // With a single gift, the second row gets a null parent and is therefore hidden.
            if (data.getGifts().size() > 1) {
                initGiftItem(rlGift2, data, position, 1);
            } else {
                initGiftItem(rlGift2, null, position, 1);
            }

            // The whole card and the more button both go to the same detail page and report the
            // same position.
            itemView.setOnClickListener(v -> {
                goDetail(icon.getContext(), data, position);
            });
            btnMore.setOnClickListener(v -> {
                goDetail(icon.getContext(), data, position);
            });

            // The cast relies on the item sitting directly in a RecyclerView, whose children carry
            // RecyclerView.LayoutParams.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Example with three cards: positions 0 and 1 get common_padding_6 and position 2 gets
            // common_padding_16. The margin is set on every bind because a recycled view keeps the
            // margin from its previous position.
            if (position != lstData.size() - 1) {
                layoutParams.bottomMargin = itemView.getResources().getDimensionPixelSize(R.dimen.common_padding_6);
            } else {
                layoutParams.bottomMargin = itemView.getResources().getDimensionPixelSize(R.dimen.common_padding_16);
            }
            // Setting the params again makes the view request a layout with the new margin.
            itemView.setLayoutParams(layoutParams);

        }
    }
}
