/*
 * Supplies pages to a looping banner carousel. getRealCount gives the number of banners, and
 * getView builds one image per banner whose click opens a screen chosen by the banner's type. A
 * "detail" banner opens the app details screen with the app id, source and module in a bundle. A
 * "specialtopic" banner opens the topic screen with its name and image URL, and an "activity"
 * banner opens a web view with its URL. Each of these taps also logs a click statistic, and any
 * other type does nothing.
 */
package com.lorretra.xymarket.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.activities.SubjectDetailsActivity;
import com.lorretra.xymarket.mobile.ui.activity.WebViewActivity;
import com.lorretra.xymarket.customs.rollviewpager.RollPagerView;
import com.lorretra.xymarket.customs.rollviewpager.adapter.LoopPagerAdapter;
import com.lorretra.xymarket.entity.BannerEntity;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.List;

public class LooperAdapter extends LoopPagerAdapter {

    /**
     * Only reachable through the public constructor, which passes the view to the superclass
     * before the list is set.
     */
    private LooperAdapter(RollPagerView view) {
        super(view);
    }

    public LooperAdapter(RollPagerView viewPager, List<BannerEntity.BannersBean> list){
        this(viewPager);
        this.list = list;
    }

    private List<BannerEntity.BannersBean> list;

    @Override
    public int getRealCount() {
        return list.size();
    }

    @Override
    public View getView(final ViewGroup container, final int position) {

        // The layout is inflated without a parent, and the image view found inside it is what gets
        // returned as the page.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_banner2, null);
        SimpleDraweeView imageView = ((SimpleDraweeView) view.findViewById(R.id.main_adv));

        // A 3.4 ratio makes the height follow the width: a 340 px wide banner is 100 px tall.
        imageView.setAspectRatio(3.4f);
        imageView.setImageURI(Uri.parse(list.get(position).getImageUrl()));
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stays null for "activity" banners, which start their own intent, and for unknown
                // types, so the null check at the end starts nothing for them.
                Intent intent = null;
                if (list.get(position).getBannerType().equals("detail")) {
                    //统计
                    XYStatistics.clickStatistics(container.getContext(),"recommend_banner","1","","",list.get(position).getAppId(),list.get(position).getAppFrom(),""+position);

                    intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("come", "0");
                    bundle.putString("name", "");
                    bundle.putString("id", list.get(position).getAppId());
                    bundle.putString("from", list.get(position).getAppFrom());
                    bundle.putString("module", "recommend_banner");
                    intent.putExtras(bundle);
                    intent.setClass(container.getContext(), AppDetailsActivity.class);
                } else if (list.get(position).getBannerType().equals("specialtopic")) {
                    //统计
                    XYStatistics.clickStatistics(container.getContext(),"recommend_banner","5","","",list.get(position).getAppId(),list.get(position).getAppFrom(),""+position);

                    // The topic screen receives an index of -1 along with the topic name and the
                    // banner image URL.
                    intent = new Intent(container.getContext(), SubjectDetailsActivity.class);
                    intent.putExtra("index", -1);
                    intent.putExtra("name", list.get(position).getSpecialTopicName());
                    intent.putExtra("url", list.get(position).getImageUrl());
                    intent.putExtra("index", -1);
                } else if (list.get(position).getBannerType().equals("activity")) {

                    // This branch starts the web view right away, with the activity URL as its
                    // only extra, and logs the click afterwards.
                    Intent intent1 = new Intent();
                    intent1.putExtra("activity_url", list.get(position).getActivityUrl());
                    intent1.setClass(container.getContext(), WebViewActivity.class);
                    container.getContext().startActivity(intent1);

                    XYStatistics.clickStatistics(container.getContext(),"recommend_banner","4","","",list.get(position).getAppId(),list.get(position).getAppFrom(),""+position);
                }
                if (intent != null)
                    container.getContext().startActivity(intent);
            }
        });
        return imageView;
    }
}
