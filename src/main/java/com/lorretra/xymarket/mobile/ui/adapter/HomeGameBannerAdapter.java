/*
 * Binds banners that show a name, a description, and a background and an icon with rounded
 * corners. Tapping a card always opens the app detail page for the banner's id and source,
 * whatever the banner's type. The static handleClick is a separate entry point that dispatches on
 * the type string. Depending on the type, it sends a click point event and opens the detail page,
 * the monthly card, a web view, the recharge page or the gift event screen. Types it does not list
 * are ignored.
 */
package com.lorretra.xymarket.mobile.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.common.PointConstant;
import com.lorretra.xymarket.mobile.data.bean.BannerBean;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xymarket.mobile.point.PointEventUtils;
import com.lorretra.xymarket.mobile.ui.activity.CommonWebViewActivity;
import com.lorretra.xymarket.mobile.ui.activity.GiftEventActivity;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xymarket.mobile.utils.ViewUtils;
import com.lorretra.xysdk.ui.fragment.SdkMonthlyCardFragment;

import java.util.List;

public class HomeGameBannerAdapter extends BaseRecyclerViewAdapter<BannerBean.BannerInfo> {
    protected Context context;
    int currentIndex = 0;
    OnChoiceListener listener;

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * The module is kept by the base adapter, and the item click passes it to openDetail through
     * getModule.
     */
    public HomeGameBannerAdapter(Context context, List<BannerBean.BannerInfo> data, String module) {
        super(context, data);
        setModule(module);
    }


    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }


    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, BannerBean.BannerInfo data, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(data, position, payloads);
        }
    }

    @Override
    protected BaseRecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_home_game_banner, parent, false));
    }

    public interface OnChoiceListener {
        void onChoice(int index);
    }

    /**
     * A switch on a String throws NullPointerException when getType() returns null, so callers
     * need a non-null type. The product and sdkPage branches also call contains on the activity
     * URL, so that URL must not be null either.
     */
    public static void handleClick(Context context,BannerBean.BannerInfo data, String module,int position){
        switch (data.getType()){
            case "detail":
                NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(module, PointConstant.CLICK_TYPE_DETAIL, data.getName(), data.getPackageName(), data.getId(), data.getFrom(), String.valueOf(position)));
                OpUtils.openDetail(context, data.getId(), data.getFrom(), data.getMode());
                break;
            case "product":
                // Only monthly card products act: a product whose URL lacks the monthly card app
                // id sends no event and opens nothing.
                if (data.getActivityUrl().contains(SdkMonthlyCardFragment.MONTHLY_CARD_APP_ID)){
                    NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(module, PointConstant.CLICK_TYPE_MONTHLY_CARD, data.getName(), data.getPackageName(), data.getId(), data.getFrom(), String.valueOf(position)));
                    OpUtils.openMonthlyCard(context);
                }
                break;
            case "activity":
            case "activityEx":
                // Both activity types share this path; the click type sent is "4" for activity and
                // "30" for activityEx.
                NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(module, "activity".equals(data.getType())?"4":"30", data.getName(), data.getPackageName(), data.getId(), data.getFrom(), String.valueOf(position)));
                OpUtils.openWebView(context, data.getActivityUrl(), "活动详情");
                break;
            // Opens the web activity directly, with the URL in the "url" extra, and sends no point
            // event.
            case "webview":
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", data.getActivityUrl());
                context.startActivity(intent);
                break;
            case "sdkPage":
                // Matches the literal text "type = recharge", spaces included; any other sdkPage
                // URL does nothing.
                if (data.getActivityUrl().contains("type = recharge")){
                    NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(module, PointConstant.CLICK_TYPE_RECHARGE, data.getName(), data.getPackageName(), data.getId(), data.getFrom(), String.valueOf(position)));
                    OpUtils.openRecharge(context);
                }
                break;
            case "gameticket":
                NetworkRequest.sendPointEvent(PointEventUtils.getClickHeader(module, PointConstant.CLICK_TYPE_TICKET_VIEW, data.getName(), data.getPackageName(), data.getId(), data.getFrom(), String.valueOf(position)));
                // The activity URL is passed as the "category" extra rather than being loaded as a
                // page.
                Intent intent1 = new Intent(context, GiftEventActivity.class);//礼包
                intent1.putExtra("category", data.getActivityUrl());
                context.startActivity(intent1);
                break;
            default:
                break;
        }
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tvName;
        TextView tvDesc;
        ImageView ivBg;
        ImageView ivIcon;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvDesc = view.findViewById(R.id.tv_desc);
            ivBg = view.findViewById(R.id.iv_bg);
            ivIcon = view.findViewById(R.id.iv_icon);

        }

        @Override
        protected void setData(BannerBean.BannerInfo data, int position, List<Object> payloads) {
            tvName.setText(data.getName());
            tvDesc.setText(data.getDescription());
            // Both images use a corner radius of 6 dp, converted to pixels for the screen density.
            ImageLoaderUtils.showImageByRadius(tvName.getContext(), ivBg, data.getImageUrl(), ViewUtils.dp2px(ivBg.getContext(), 6));
            ImageLoaderUtils.showImageByRadius(tvName.getContext(), ivIcon, data.getIconUrl(), ViewUtils.dp2px(ivIcon.getContext(), 6));
            // Rebinding replaces the click listener, so a tap uses this bind's data.
            itemView.setOnClickListener(v -> {
                OpUtils.openDetail(itemView.getContext(), data.getId(), data.getFrom(), getModule());
            });
        }
    }
}
