/*
 * Shows one icon cell per VIP privilege, taken from the account's shared privileges list, and
 * styles each cell for one selected level group. setCurrentInfo picks that group and redraws, and
 * it must be called before any cell is bound, because binding reads currentInfo without a null
 * check. On Android 6.0 and newer, each icon is tinted as unlocked or locked by comparing the
 * privilege's level with a level taken from the group. The icon and label are found through the
 * power-of-two feature code, and a tap opens a detail dialog for that privilege and group.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.constant.ViewConstant;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.fragment.XyVipItemDialogFragment;

public class RcvVipTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LevelListResultBean.LevelGroupInfo currentInfo;
    public static final int ITEM_MAX_COUNT = 8;
    protected Context context;
    protected LayoutInflater inflater;
    private ImageLoaderManager imageLoaders;

    private int currentVIPLevel = 0;

    public RcvVipTagAdapter(Context context, int currentVIPLevel) {
        this.context = context;
        this.currentVIPLevel = currentVIPLevel;
        this.inflater = LayoutInflater.from(context);
        imageLoaders = ImageLoaderManager.getInstance(context);
    }

    /**
     * Does nothing when the new group has the same groupui as the current one, so choosing the
     * same group again causes no full redraw. The first call always stores the group. Once a group
     * is set, info must not be null.
     */
    public void setCurrentInfo(LevelListResultBean.LevelGroupInfo info) {
        if (currentInfo != null && info.getGroupui() == currentInfo.getGroupui())
            return;

        currentInfo = info;
        notifyDataSetChanged();
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(MResource.getLayId(context, "xy_item_vip_function"), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        Context context = holder.ivIcon.getContext();
        // Rows map one to one onto the shared privileges list, so that list must not shrink
        // between getItemCount and binding.
        LevelListResultBean.PrivilegesInfo privilegesInfo = XYSDKAccountData.getPrivilegesList().get(position);
        holder.tvName.setText(context.getResources().getString(getNameByFeature(privilegesInfo.getFeature())));

        // groupui is 1-based here too; a groupui of 3 selects the third VIP_INFO entry.
        ViewConstant.VIP_INFO vipInfo = ViewConstant.VIP_INFO.values()[currentInfo.getGroupui() - 1];
        // On Android 5.0 and newer, sets the base look: the vector icon tinted with the group's
        // background colour, dark label text and the oval backing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            VectorDrawable vectorDrawable = (VectorDrawable) context.getDrawable(getIconIDByFeature(context, privilegesInfo.getFeature()));
            holder.ivIcon.setImageDrawable(vectorDrawable);
            holder.ivIcon.setImageTintList(holder.ivIcon.getContext().getResources().getColorStateList(MResource.getColorId(context, vipInfo.getBgColorID())));
            holder.tvName.setTextColor(context.getResources().getColor(MResource.getColorId(context, "xysdk_black_trans")));
            holder.llIcon.setBackground(context.getResources().getDrawable(MResource.getDrawableId(context, "xy_vip_item_oval_shape")));
        }
        // On Android 6.0 and newer, the tint is overridden by unlock state. If the user's level
        // lies inside the group, that level is used; otherwise the group's end level is used. For
        // example, level 3 with group 5 to 9 uses 9, so a privilege at level "6" shows as
        // unlocked. The privilege level is a string, and a non-numeric value throws
        // NumberFormatException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int currentLevel = currentVIPLevel >= currentInfo.getLevelstart() && currentVIPLevel <= currentInfo.getLevelend() ?
                    currentVIPLevel : currentInfo.getLevelend();
            if (currentLevel >= Integer.parseInt(privilegesInfo.getLevel())) {
                holder.ivIcon.setImageTintList(holder.ivIcon.getContext().getResources().getColorStateList(MResource.getColorId(context, vipInfo.getTextColorID())));
                holder.tvName.setTextColor(Color.parseColor("#99000000"));
            } else {
                holder.ivIcon.setImageTintList(holder.ivIcon.getContext().getResources().getColorStateList(MResource.getColorId(context, "vip_icon_gray")));
                holder.tvName.setTextColor(Color.parseColor("#4D000000"));
            }
        }
        // The VIP_16 style is applied last. It gives white label text and a clear oval, and on
        // Android 5.0 and newer it sets the tint to the text colour whether or not the privilege
        // is unlocked.
        if (vipInfo == ViewConstant.VIP_INFO.VIP_16) {
            holder.tvName.setTextColor(context.getResources().getColor(MResource.getColorId(context, "xysdk_white_trans")));
            holder.llIcon.setBackground(context.getResources().getDrawable(MResource.getDrawableId(context, "xy_vip_item_oval_shape_trans")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.ivIcon.setImageTintList(holder.ivIcon.getContext().getResources().getColorStateList(MResource.getColorId(context, vipInfo.getTextColorID())));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes groupui minus one, the 0-based VIP_INFO index, along with the group
                // itself. The cell's context must be a FragmentActivity or the cast throws
                // ClassCastException.
                XyVipItemDialogFragment.newInstance(currentVIPLevel, privilegesInfo.getFeature(), currentInfo.getGroupui() -1, currentInfo)
                        .show((FragmentActivity) holder.ivIcon.getContext());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null privileges list shows as an empty grid instead of failing.
        if (XYSDKAccountData.getPrivilegesList() == null)
            return 0;
        return XYSDKAccountData.getPrivilegesList().size();
    }

    /**
     * Maps the feature codes 1, 2, 4 up to 128 to icon resource names. Any other code leaves the
     * name empty, and that empty name is passed on to MResource.
     */
    public int getIconIDByFeature(Context context, int feature) {
        String icon = "";

        switch (feature) {
            case 1:
                icon = "xy_ic_vip_lottery";
                break;
            case 2:
                icon = "xy_ic_vip_coupon";
                break;
            case 4:
                icon = "xy_ic_vip_charge_back";
                break;
            case 8:
                icon = "xy_ic_vip_gift";
                break;
            case 16:
                icon = "xy_ic_vip_birthday";
                break;
            case 32:
                icon = "xy_ic_vip_holiday_gift";
                break;
            case 64:
                icon = "xy_ic_vip_total_charge_back";
                break;
            case 128:
                icon = "xy_ic_vip_service";
                break;
        }

        return MResource.getDrawableId(context, icon);
    }

    /**
     * Uses the same feature codes as getIconIDByFeature but returns a string resource for the
     * label, and an unknown code again passes an empty name.
     */
    public int getNameByFeature(int feature) {
        String name = "";
        switch (feature) {
            case 1:
                name = "user_vip_function_lottery";
                break;
            case 2:
                name = "user_vip_function_coupon";
                break;
            case 4:
                name = "user_vip_function_charge_back";
                break;
            case 8:
                name = "user_vip_function_gift";
                break;
            case 16:
                name = "user_vip_function_birthday";
                break;
            case 32:
                name = "user_vip_function_holiday";
                break;
            case 64:
                name = "user_vip_function_total_back";
                break;
            case 128:
                name = "user_vip_function_service";
                break;
        }
        return MResource.getStringID(context, name);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public LinearLayout llIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "iv_icon"));
            tvName = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "tv_name"));
            llIcon = itemView.findViewById(MResource.getWidgetId(itemView.getContext(), "ll_icon"));
        }
    }


}
