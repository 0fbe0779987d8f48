/*
 * Binds welfare entries into banner cards that show a title, a description and a background image
 * with rounded corners, with a hot badge on the first card only. Once the background view holds a
 * drawable, a one-shot pre-draw listener copies what that view renders into a bitmap. It hands the
 * bitmap to the image utility that fills the blur view, together with the sizes of both image
 * views and the name panel's offsets. Tapping a card opens the entry's activity URL in a web view.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.WelfareBean;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xymarket.mobile.utils.ViewUtils;

import java.util.List;

public class GiftBannerAdapter extends BaseRecyclerViewAdapter<WelfareBean.WelfareInfo> {
    protected Context context;
    int currentIndex = 0;
    OnChoiceListener listener;

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public GiftBannerAdapter(Context context, List<WelfareBean.WelfareInfo> data) {
        super(context, data);
    }


    /**
     * Stores the index and rebinds every row, although setData never reads currentIndex.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }


    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, WelfareBean.WelfareInfo data, List<Object> payloads) {
        // Only this adapter's own ViewHolder type is bound; any other holder is left as it was.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(data, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_home_gift_banner, parent, false));
    }

    public interface OnChoiceListener {
        void onChoice(int index);
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView ivHot;
        TextView tvName;
        TextView tvDesc;
        ImageView ivBg;
        ImageView ivBlur;
        View blurParent;
        /**
         * Kept per holder so that the listener from an earlier bind can be detached when the
         * holder is reused.
         */
        ViewTreeObserver.OnPreDrawListener blurListener;

        public ViewHolder(View view) {
            super(view);
            ivHot = view.findViewById(R.id.iv_hot);
            tvName = view.findViewById(R.id.tv_name);
            tvDesc = view.findViewById(R.id.tv_desc);
            ivBg = view.findViewById(R.id.iv_bg);
            ivBlur = view.findViewById(R.id.iv_blur);
            blurParent = view.findViewById(R.id.cl_name);

        }

        @Override
        protected void setData(WelfareBean.WelfareInfo data, int position, List<Object> payloads) {
            // Only position 0 shows the badge; GONE on later cards means the badge takes no space
            // there.
            if (position == 0) {
                ivHot.setVisibility(View.VISIBLE);
            } else {
                ivHot.setVisibility(View.GONE);
            }
            tvName.setText(data.getTitle());
            tvDesc.setText(data.getDescription());
            ImageLoaderUtils.showImageByRadius(tvName.getContext(), ivBg, data.getImageUrl(), ViewUtils.dp2px(ivBg.getContext(), 10));
            // An earlier listener stays registered until it sees a drawable, so a recycled holder
            // removes it first; otherwise a stale snapshot pass could run alongside the new one.
            if (blurListener != null) {
                ivBg.getViewTreeObserver().removeOnPreDrawListener(blurListener);
            }
            blurListener = new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Until an image is set, the listener stays registered and checks again before
                    // every frame, so the snapshot is never taken of an empty view.
                    if (ivBg.getDrawable() != null) {
                        // The listener detaches itself before drawing, so the snapshot and blur
                        // run once per bind and not on every frame.
                        ivBg.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Needs the view laid out with a nonzero width and height, because
                        // createBitmap rejects zero dimensions.
                        Bitmap bitmap = Bitmap.createBitmap(ivBg.getWidth(), ivBg.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        ivBg.draw(canvas);
                        // Passes the left and top of the name panel within its parent, along with
                        // both views' sizes.
                        ImageLoaderUtils.displayBlurBitmap(ivBg.getContext(), bitmap, ivBlur, ivBlur.getWidth(), ivBlur.getHeight(), ivBg.getWidth(), ivBg.getHeight(), blurParent.getLeft(), blurParent.getTop());
                    }
                    return true;
                }
            };
            ivBg.getViewTreeObserver().addOnPreDrawListener(blurListener);

            // Replaces the listener set by any earlier bind, so a click uses this bind's data.
            itemView.setOnClickListener(v -> {
                OpUtils.openWebView(itemView.getContext(), data.getActivityUrl(), "活动详情");
            });
        }
    }

}
