/*
 * Pages through privilege entries, one page per item, each with arrows that ask a listener to move
 * to the previous or next page. instantiateItem builds the page from the entry at that position
 * and disables the arrow at either end. It shows the entry's note only when the signed-in user's
 * level reaches the level the privilege requires. The listener is optional; with none set, the
 * arrows do nothing.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.listener.IPrivilegeListener;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberPrivilegePagerAdapter extends PagerAdapter {

    private final List<LevelListResultBean.PrivilegesInfo> lstData = new ArrayList<>();

    private IPrivilegeListener listener;

    public void setOnItemsLister(IPrivilegeListener listener) {
        this.listener = listener;
    }

    public List<LevelListResultBean.PrivilegesInfo> getLstData() {
        return lstData;
    }

    /**
     * With clear false, the new items are appended after the existing ones. The pager is not
     * notified here, so a caller changing data on an attached pager needs to call
     * notifyDataSetChanged itself.
     */
    public void addAll(List<LevelListResultBean.PrivilegesInfo> lstData, boolean clear) {
        if (clear) {
            this.lstData.clear();
        }
        this.lstData.addAll(lstData);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Context context = container.getContext();

        View item = LayoutInflater.from(context).inflate(MResource.getLayId(context, "xy_item_member_privilege"), null);
        TextView btn_left = item.findViewById(MResource.getWidgetId(context, "btn_left_arrow"));
        TextView btn_right = item.findViewById(MResource.getWidgetId(context, "btn_right_arrow"));
        ImageView iv_icon_privilege = item.findViewById(MResource.getWidgetId(context, "icon_privilege"));
        TextView tv_name = item.findViewById(MResource.getWidgetId(context, "tv_name"));
        TextView tv_condition = item.findViewById(MResource.getWidgetId(context, "tv_condition"));
        TextView tv_bottom_name = item.findViewById(MResource.getWidgetId(context, "tv_bottom_name"));
        TextView tv_bottom_info = item.findViewById(MResource.getWidgetId(context, "tv_bottom_info"));
        TextView tv_bottom_note = item.findViewById(MResource.getWidgetId(context, "tv_bottom_note"));

        LevelListResultBean.PrivilegesInfo info = lstData.get(position);

        // The first page's left arrow and the last page's right arrow are disabled; with a single
        // entry, both are.
        btn_left.setEnabled(position != 0);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The adapter does not change the page itself; moving is left to the listener.
                    listener.onLast();
                }
            }
        });

        btn_right.setEnabled(position != getCount()-1);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNext();
                }
            }
        });

        ImageLoaderManager.getInstance(context).displayImage(iv_icon_privilege, info.getIconurl());
        tv_name.setText(info.getName());
        // The condition line is a localized prefix followed by the required level exactly as
        // given.
        tv_condition.setText(StringUtils.getString(context, "xy_prefix_condition") + info.getLevel());
        tv_bottom_name.setText(info.getName());
        tv_bottom_info.setText(info.getDescription());

        boolean enough = false;
        try {
            // Levels are compared as integers, so user level "3" against required "5" gives false.
            // If either is not a number, enough stays false and the note is hidden.
            enough  = Integer.parseInt(XYSDKAccountData.userLevel)
                    >= Integer.parseInt(info.getLevel());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (enough && !TextUtils.isEmpty(info.getNote())) {
            tv_bottom_note.setText(info.getNote());
            tv_bottom_note.setVisibility(View.VISIBLE);
        } else {
            tv_bottom_note.setVisibility(View.GONE);
        }

        // The page view is both added to the container and returned as its key, which
        // isViewFromObject relies on.
        container.addView(item);
        return item;
    }

    @Override
    public int getCount() {
        return lstData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Matches by identity because instantiateItem returns the page view itself.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
