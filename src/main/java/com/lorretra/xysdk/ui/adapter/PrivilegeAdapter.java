/*
 * Binds a list of privilege entries to rows that show each entry's name and an icon loaded from
 * its image URL. addAll replaces the whole list and refreshes, and getView reuses recycled rows
 * through a holder stored in the row's tag.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;

import java.util.List;

public class PrivilegeAdapter extends BaseListAdapter<LevelUpBaseBean.Privilege> {


    public PrivilegeAdapter(Context context) {
        super(context);
    }


    /**
     * Unlike a plain append, this clears the list first, so calling it twice shows only the second
     * batch.
     */
    @Override
    public void addAll(List<LevelUpBaseBean.Privilege> lstDataInfo) {
        lstData.clear();
        lstData.addAll(lstDataInfo);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LevelUpBaseBean.Privilege item = getItem(position);
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and cached in the tag, so recycled rows skip
        // the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(MResource.getLayId(context, "xy_item_privilege"), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(MResource.getWidgetId(context, "iv_icon"));
            viewHolder.name = (TextView) convertView.findViewById(MResource.getWidgetId(context, "tv_name"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoaderManager.getInstance(context).displayImage(viewHolder.icon, item.getIconurl());
        viewHolder.name.setText(item.getName());
        return convertView;
    }

    private static class ViewHolder {
        private ImageView icon;
        private TextView name;
    }
}
