/*
 * Hosts the SDK center: a ViewPager of user, welfare, optional recharge, message and download
 * pages, driven by a MagicIndicator tab strip that gives each tab an icon, a title, a tag and a
 * red point. Headers, pages, default icons, highlighted icons and tag icons are parallel lists
 * indexed by tab. Each is built lazily once, with a recharge entry only when
 * XYSDKConfig.isRechargeOpen is true at build time. initData builds the pager first and the
 * indicator after it, because the indicator's count reads the cached header list. Page refreshes
 * and next-page requests go to the child pages, and a festival callback can swap the recharge
 * tab's tag icon.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.custom.indicator.MagicIndicator;
import com.lorretra.xysdk.custom.indicator.ViewPagerHelper;
import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.CommonNavigator;
import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.lorretra.xysdk.custom.indicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import com.lorretra.xysdk.listener.IFestivalListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.SdkCenterAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SDK中心界面
 */
public class SdkCenterFragment extends PageFragment implements IFestivalListener {
    /**
     * Integer rather than int so it can sit in lstTagIcon and be compared with equals; a tab whose
     * entry is this value keeps its tag view invisible.
     */
    private final static Integer ICON_NULL = -1;// 标签列表中无标签图片时填充的占位ID

    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private List<Integer> lstDefIcon;// @note icon默认资源id
    private List<Integer> lstHighLightIcon;// @note icon选中态资源id
    private List<Integer> lstTagIcon;//@note 标签资源id不够一一对应 只能用ICON_NULL表示位置
    private List<String> lstHeader;
    /**
     * Pages in tab order; their index matches lstHeader and the three icon lists, so adding or
     * removing a page means changing all five builders together.
     */
    private List<BaseFragment> lstFragment;
    private ViewPager viewPager;

    /**
     * Puts the page-name list in the arguments under the "nextPage" key.
     */
    public static SdkCenterFragment newInstance(ArrayList<String> nextPage) {
        Bundle args = new Bundle();
        args.putStringArrayList("nextPage", nextPage);
        SdkCenterFragment instance = new SdkCenterFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected void getParameter(Bundle bundle) {
        super.getParameter(bundle);
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_sdk_center");
    }

    @Override
    protected void initView(View view) {
        magicIndicator = (MagicIndicator)view.findViewById(MResource.getWidgetId(mContext, "magic_indicator"));
        viewPager = (ViewPager)view.findViewById(MResource.getWidgetId(mContext, "view_pager"));
    }

    @Override
    protected void initData() {
        magicIndicator.setBackground(getResources().getDrawable(MResource.getDrawableId(mContext, "xy_common_title_bg_shape")));

        // getLstHeader here also fills the lstHeader field, which the indicator's getCount later
        // reads directly.
        SdkCenterAdapter myAdapter = new SdkCenterAdapter(getActivity().getSupportFragmentManager(), getLstHeader(), getLstFragment());
        viewPager.setAdapter(myAdapter);
        // Keeps every page alive while not shown: with five pages the limit is 4 either side of
        // the current page, which covers all of them, so swiping tears none down.
        viewPager.setOffscreenPageLimit(myAdapter.getCount()-1);

        // Must run after the adapter setup above, since the navigator's getCount reads lstHeader,
        // which is null until getLstHeader has run.
        initMagicIndicator();

        // Index 2 is the recharge page only when recharge is open, which the same condition
        // checks; with it closed, index 2 is the message page and no jump is made.
        if(lstFastTrack != null && !lstFastTrack.isEmpty() && lstFastTrack.get(0).equals("recharge") && XYSDKConfig.isRechargeOpen) {
            viewPager.setCurrentItem(2);// @note 快捷通道跳充值
        }
    }

    @Override
    public void updateData() {
        // @note 刷新各page数据
        if(lstFragment == null){
            return;
        }
        // Only PageFragment children get the refresh; the others in the list are skipped.
        for(BaseFragment fragment : lstFragment){
            if(fragment instanceof PageFragment){
                ((PageFragment)fragment).updateData();
            }
        }
    }

    @Override
    protected boolean showNextPage(String nextPage, ArrayList<String> lstFastTrack) {
        PageFragment fragment = getPage(nextPage);
        if(fragment == null){
            return false;
        }
        fragment.updateNextPage(lstFastTrack);

        return true;
    }

    /**
     * Matches by simple class name, e.g. "RechargeFragment", and returns the first match from the
     * lstFragment list built in initData.
     */
    private PageFragment getPage(String page){
        for(BaseFragment fragment : lstFragment){
            if(fragment instanceof PageFragment &&
                    fragment.getClass().getSimpleName().equals(page)){
                return ((PageFragment) fragment);
            }
        }
        return null;
    }

    @Override
    protected String logTag() {
        return SdkCenterFragment.class.getName();
    }

    @Override
    protected void loadData() {
        checkNextPage();
    }

    /**
     * Each icon list is filled once and cached, so isRechargeOpen is read only at that moment and
     * a later change to it does not alter the tab count.
     */
    private List<Integer> getDefIconResId(){
        if(lstDefIcon == null){// @note 填充图片资源
            lstDefIcon = new ArrayList<>();
            lstDefIcon.add(MResource.getDrawableId(mContext, "xy_user_my"));
            lstDefIcon.add(MResource.getDrawableId(mContext, "xy_user_pres"));
            if (XYSDKConfig.isRechargeOpen) {
                lstDefIcon.add(MResource.getDrawableId(mContext, "xy_user_wallet"));
            }
            lstDefIcon.add(MResource.getDrawableId(mContext, "xy_user_message"));
            lstDefIcon.add(MResource.getDrawableId(mContext, "xy_user_download"));
        }

        return lstDefIcon;
    }
    private List<Integer> getHighLightIconResId(){
        if(lstHighLightIcon == null){// @note 填充图片资源
            lstHighLightIcon = new ArrayList<>();
            lstHighLightIcon.add(MResource.getDrawableId(mContext, "xy_user_my_light"));
            lstHighLightIcon.add(MResource.getDrawableId(mContext, "xy_user_pres_light"));
            if (XYSDKConfig.isRechargeOpen) {
                lstHighLightIcon.add(MResource.getDrawableId(mContext, "xy_user_wallet_light"));
            }
            lstHighLightIcon.add(MResource.getDrawableId(mContext, "xy_user_message_light"));
            lstHighLightIcon.add(MResource.getDrawableId(mContext, "xy_user_download_light"));
        }

        return lstHighLightIcon;
    }

    /**
     * One entry per tab in the same order; only the recharge tab has a real tag. With recharge
     * open the list is [ICON_NULL, ICON_NULL, discounts, ICON_NULL, ICON_NULL].
     */
    private List<Integer> getTagIconResId(){
        if(lstTagIcon == null){ // @note 填充标签图片资源
            lstTagIcon = new ArrayList<>();
            lstTagIcon.add(ICON_NULL);
            lstTagIcon.add(ICON_NULL);
            if (XYSDKConfig.isRechargeOpen) {
                lstTagIcon.add(MResource.getDrawableId(mContext, "xy_tag_discounts"));
            }
            lstTagIcon.add(ICON_NULL);
            lstTagIcon.add(ICON_NULL);
        }

        return lstTagIcon;
    }

    private List<String> getLstHeader(){
        if(lstHeader == null){
            if (XYSDKConfig.isRechargeOpen) {
                lstHeader = Arrays.asList("我的", "福利", "充值", "消息", "下载");// @note 标题
            } else {
                lstHeader = Arrays.asList("我的", "福利", "消息", "下载");
            }
        }

        return lstHeader;
    }

    private List<BaseFragment> getLstFragment(){
        if(lstFragment != null){
            return lstFragment;
        }
        lstFragment = new ArrayList<>();

        UserFragment userFragment = UserFragment.newInstance();// @note 个人中心
        userFragment.setFragmentChangeListener(fragmentListener);
        lstFragment.add(userFragment);

        WelfareFragment welfareFragment = WelfareFragment.newInstance();// @note 福利中心
        welfareFragment.setFragmentChangeListener(fragmentListener);
        lstFragment.add(welfareFragment);

        if (XYSDKConfig.isRechargeOpen) {
            // This fragment registers as the recharge page's festival listener, which links that
            // page to onRefreshTag below.
            RechargeFragment rechargeFragment = RechargeFragment.newInstance(false);// @note 充值中心
            rechargeFragment.setFragmentChangeListener(fragmentListener);
            rechargeFragment.setListener(this);
            lstFragment.add(rechargeFragment);
        }

        // Message and download pages get no fragment-change listener, unlike the three pages
        // above.
        MessageFragment messageFragment = MessageFragment.newInstance();
        lstFragment.add(messageFragment);

        DownloadFragment downloadFragment = DownloadFragment.newInstance();
        lstFragment.add(downloadFragment);

        return lstFragment;
    }

    private void initMagicIndicator() {
        commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);//@note 是否均分
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the field, not getLstHeader, so it relies on initData having built the
                // header list first.
                return lstHeader.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No cursor is drawn under the tabs; each title view shows selection by its own
                // colour and icon changes.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);

//                @note (1) 构造导航游标title view payload
                View customLayout = LayoutInflater.from(context).inflate(MResource.getLayId(context, "xy_simple_pager_title_layout"), null);
                final ImageView icon = (ImageView) customLayout.findViewById(MResource.getWidgetId(context, "iv_icon"));
                final ImageView tag = (ImageView) customLayout.findViewById(MResource.getWidgetId(context, "iv_tag"));
                final View point = customLayout.findViewById(MResource.getWidgetId(context, "icon_red_point"));
                final TextView title = (TextView) customLayout.findViewById(MResource.getWidgetId(context, "tv_title"));
                // Title, tag and the icons chosen in the callbacks all use the same index, which
                // is why the five lists must stay aligned.
                title.setText(getLstHeader().get(index));
                Integer tagResId = getTagIconResId().get(index);
                // INVISIBLE rather than GONE keeps the tag's space, so tabs with and without a tag
                // lay out alike.
                if(ICON_NULL.equals(tagResId)) tag.setVisibility(View.INVISIBLE);// @note 占位
                else{
                    tag.setImageResource(tagResId);
                    tag.setVisibility(View.VISIBLE);
                }
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Selected tab gets a full white title and the highlighted icon, and a
                        // shown red point is hidden, so visiting a tab clears its dot.
                        title.setTextColor(Color.WHITE);
                        icon.setImageResource(getHighLightIconResId().get(index));
                        if(point.getVisibility() == View.VISIBLE){
                            point.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // 0x7fffffff is white at alpha 127, the same value onEnter starts from.
                        title.setTextColor(0x7fffffff);
                        icon.setImageResource(getDefIconResId().get(index));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // Scales linearly from 1.3 at leavePercent 0 to 1.0 at 1; halfway gives
                        // 1.15.
                        icon.setScaleX(1.3f + (1.0f - 1.3f) * leavePercent);
                        icon.setScaleY(1.3f + (1.0f - 1.3f) * leavePercent);

                        tag.setScaleX(1.3f + (1.0f - 1.3f) * leavePercent);
                        tag.setScaleY(1.3f + (1.0f - 1.3f) * leavePercent);

                        // Alpha falls from 255 to 128; at leavePercent 0.5 it is (int)191.5 = 191.
                        title.setTextColor(Color.argb((int)(255f - 127f * leavePercent), 255, 255, 255));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Mirror of onLeave: scale grows from 1.0 to 1.3, e.g. 1.15 at
                        // enterPercent 0.5.
                        icon.setScaleX(1.0f + (1.3f - 1.0f) * enterPercent);
                        icon.setScaleY(1.0f + (1.3f - 1.0f) * enterPercent);

                        tag.setScaleX(1.0f + (1.3f - 1.0f) * enterPercent);
                        tag.setScaleY(1.0f + (1.3f - 1.0f) * enterPercent);

                        // Alpha rises from 127 to 254; at enterPercent 0.5 the cast drops the
                        // fraction, giving 127 + 63 = 190.
                        title.setTextColor(Color.argb(127 + (int)(127f * enterPercent), 255, 255, 255));
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index here is the tab position captured by getTitleView, not a listener
                        // parameter.
                        viewPager.setCurrentItem(index);
                    }
                });

                return commonPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binds the strip to the pager so swipes and page changes drive the title callbacks above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    @Override
    public void onRefreshTag() {
        // No tag change while the festival rebate is marked invalid.
        if(XYSDKAccountData.isFestivalRebateInvalid()){
            return;
        }

        // indexOf on an Integer list compares with equals, so the id looked up again matches the
        // stored one; the discount tag sits at index 2 when recharge is open, and with recharge
        // closed indexOf gives -1 and nothing changes.
        Integer tag = MResource.getDrawableId(mContext, "xy_tag_discounts");
        int index = getTagIconResId().indexOf(tag);
        if(index > 0){
            // Once replaced, the discount id is gone from the list, so later calls find nothing
            // and the surprise tag stays.
            getTagIconResId().set(index, MResource.getDrawableId(mContext, "xy_tag_surprised"));
            if(commonNavigator != null && commonNavigator.getAdapter() != null) {
                // Tells the navigator the tab data changed; skipped when the navigator or its
                // adapter does not exist yet.
                commonNavigator.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
