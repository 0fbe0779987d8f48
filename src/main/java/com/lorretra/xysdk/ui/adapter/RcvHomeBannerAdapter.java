/*
 * Shows banner rows, each holding a single image fetched with Universal Image Loader's loadImage
 * rather than being bound straight to the view. Each holder remembers the item it was last bound
 * to in boundData. When a download finishes, the callback compares that field with the item
 * captured at bind time, so a bitmap that arrives after the row has been recycled for another
 * banner is thrown away.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.bean.HomeBannerBean;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class RcvHomeBannerAdapter extends BaseRecyclerViewAdapter<HomeBannerBean.BannerInfo> {

    protected LayoutInflater inflater;
    protected Context context;
    private ImageLoaderManager imageLoaders;

    /**
     * The base adapter starts with null data; the inflater and the shared loader are cached for
     * row creation and image fetching.
     */
    public RcvHomeBannerAdapter(Context context) {
        super(null);
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoaders = ImageLoaderManager.getInstance(context);
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder1, int position, HomeBannerBean.BannerInfo data, List<Object> payloads) {
        if (holder1 instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) holder1;
            holder.setData(data, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected BaseRecyclerViewAdapter<HomeBannerBean.BannerInfo>.BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        // The row layout "xy_item_home_banner" is resolved by name at runtime.
        return new ViewHolder(inflater.inflate(MResource.getLayId(context, "xy_item_home_banner"), parent, false));
    }

    class ViewHolder extends BaseRecyclerViewAdapter<HomeBannerBean.BannerInfo>.BaseRecyclerViewHolder {
        ImageView ivBg;
        /**
         * This holds the item most recently passed to setData; it is compared by reference, not by
         * equals, in the load callback.
         */
        HomeBannerBean.BannerInfo boundData;

        public ViewHolder(View itemView) {
            super(itemView);
            ivBg = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "iv_bg"));
        }

        @Override
        protected void setData(HomeBannerBean.BannerInfo data, int pos, List<Object> payloads) {
            // The holder must record the item before the load starts, because the completion check
            // reads this field.
            boundData = data;
            ivBg.requestLayout();
            // The load is posted so that it starts after the requested layout pass has run.
            ivBg.post(new Runnable() {
                @Override
                public void run() {
                    imageLoaders.getmLoader().loadImage(data.getImageurl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        // Failure and cancellation are not handled, so the image view keeps
                        // whatever bitmap it already had.
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // If the row was rebound to a different item while the image
                            // downloaded, the references differ and the bitmap is ignored.
                            // Rebinding the same object still accepts it.
                            if (boundData == data) {
                                ivBg.setImageBitmap(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            });
        }
    }
}
