/*
 * Binds a list of image URL strings to picture items, loading each image with a height set by the
 * image loader. The first item gets a 16dp start margin and every other item a zero start margin.
 * Every item gets an 8dp end margin. Tapping any item opens a full-screen image viewer over the
 * whole list, starting at the tapped picture. The current index is stored and exposed for callers,
 * and setting it rebinds every row.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.draggable.library.extension.ImageViewerHelper;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;

import java.util.HashMap;
import java.util.List;

public class DetailPictureAdapter extends BaseRecyclerViewAdapter<String> {

    protected Context context;
    HashMap<Integer, ImageView> ivList = new HashMap<>();

    public interface OnChoiceListener {
        void onChoice(int position);
    }

    OnChoiceListener listener;

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public DetailPictureAdapter(Context context, List<String> list) {
        super(context, list);
    }

    int currentIndex = 0;

    /**
     * Stores the index, then rebinds all rows through notifyDataSetChanged so anything bound from
     * it is redrawn.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    public int getCurrentIndex(){
        return this.currentIndex;
    }

    int normalSize = 18;
    int margin = 24;
    int choiceSize = 20;

    /**
     * Lets the caller replace the default sizes of 18, 20 and 24 set in the field initializers.
     */
    public DetailPictureAdapter(Context context, List<String> list, int normalSize, int choiceSize, int margin) {
        super(context, list);
        this.normalSize = normalSize;
        this.choiceSize = choiceSize;
        this.margin = margin;
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, String info, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(info, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_picture, parent, false));
    }

    class ViewHolder extends BaseRecyclerViewHolder {

        ImageView ivPicture;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.iv_img);

        }

        @Override
        protected void setData(String s, int position, List<Object> payloads) {
            // The item view's context is cast to Activity, so this adapter must be inflated from
            // an Activity context or the cast throws ClassCastException.
            ImageLoaderUtils.setImageWithDynamicHeight((Activity) itemView.getContext(),ivPicture,s);

            // The layout params are cast to MarginLayoutParams, so the item's parent must supply
            // margin-aware params.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // The else branch matters because holders are recycled: a holder that last showed item
            // 0 would otherwise keep its 16dp start margin at a later position.
            if(position==0){
                // applyDimension turns dp into pixels with the screen density, and the int cast
                // truncates; at density 2.625, 16dp is 42.0 and stays 42 px.
                int margin16dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, itemView.getContext().getResources().getDisplayMetrics());
                lp.setMarginStart(margin16dp);
            } else {
                lp.setMarginStart(0);
            }
            int margin8dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, itemView.getContext().getResources().getDisplayMetrics());
            lp.setMarginEnd(margin8dp);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full data list and the position captured at bind time are passed, so the
                    // viewer opens on the tapped picture and can page through the rest.
                    ImageViewerHelper.INSTANCE.showImages(inflater.getContext(), getLstData(), position, false);
                }
            });
        }

    }

}
