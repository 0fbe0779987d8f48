/*
 * Supplies pager pages, one SimpleDraweeView per BannerData.UrlBean, each showing the image at
 * that item's image URL. Pages removed in destroyItem go into a pool. instantiateItem draws from
 * that pool before inflating item_banner2, so page views are reused as the pager scrolls.
 */
package com.lorretra.xymarket.adapters;

import android.content.Context;
import android.net.Uri;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.entity.BannerData;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private ArrayList<BannerData.UrlBean> mData;
    private Context mContext;
    /**
     * Pool of detached page views; a view sits here only while it is out of the container.
     */
    private List<SimpleDraweeView> views;

    public BannerAdapter(Context context, ArrayList<BannerData.UrlBean> list) {
        mData = list;
        mContext = context;
        views = new ArrayList<SimpleDraweeView>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SimpleDraweeView v = (SimpleDraweeView) object;
        container.removeView(v); // 回收View
        views.add(v); // 把View保存到集合中
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView view;
        if (views.isEmpty()) {
            // View的实例化
            view = (SimpleDraweeView) LayoutInflater.from(mContext).inflate(
                    R.layout.item_banner2, container, false);
        } else {

            // remove(0) takes the view out of the pool, so it cannot be handed out twice.
            view = views.remove(0);
        }
        view.setImageURI(Uri.parse(mData.get(position).getImage()));
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned from instantiateItem is the view itself, so an identity check is
        // enough.
        return view == object;
    }
}
