/*
 * Shows a closable dialog that explains one VIP privilege, choosing its texts, icon and lists from
 * a privilege type code. newInstance packs a level, a type, an enum index and a level-group object
 * into the fragment arguments, and getParameter reads them back. initData relies on the fields set
 * by getParameter and on the widgets found by initView, and it also reads the account-wide
 * privilege and level lists from XYSDKAccountData. getShowLevel clamps the displayed level to the
 * level group's range, and onStart sizes the window to its content and lets a touch outside close
 * it.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.constant.ViewConstant;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.CommonItemDecoration;
import com.lorretra.xysdk.ui.adapter.XyUserVipCouponsAdapter;
import com.lorretra.xysdk.ui.adapter.XyVipRulesPaybackDialogAdapter;
import com.lorretra.xysdk.utils.BlurUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedList;
import java.util.List;

/**
 * VIP 每条条目的dialog
 */
public class XyVipItemDialogFragment extends BaseDialogFragment {
    /**
     * Each type code is a distinct power of two, but the code only compares a type for equality,
     * against the switch cases and against each privilege's feature value, and never uses it as a
     * bit mask.
     */
    public static final int TYPE_ROLL = 1;
    public static final int TYPE_COUPONS = 1 << 1;
    public static final int TYPE_PAY_BACK = 1 << 2;
    public static final int TYPE_GIFTS = 1 << 3;
    public static final int TYPE_BIRTHDAY = 1 << 4;
    public static final int TYPE_HOLIDAY = 1 << 5;
    public static final int TYPE_PAY_BACK_AMOUNT = 1 << 6;
    public static final int TYPE_SERVICE = 1 << 7;


    /**
     * Argument keys shared by newInstance and getParameter, so both sides must use the same
     * constant; COMMON_VIP is also the fragment tag used by show.
     */
    private static final String COMMON_VIP_LEVEL = "common_vip_level";
    private static final String COMMON_VIP_TYPE = "common_vip_tpe";
    private static final String COMMON_VIP_DATA_INDEX = "common_vip_data_index";
    private static final String COMMON_VIP_DATA_GROUP = "common_vip_data_group";
    private static final String COMMON_VIP = "common_vip";

    private ImageView ivIcon;
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvContent;
    private RelativeLayout rlDetail;
    private RecyclerView rcvContent;
    private TextView tvDetailTitle;
    private TextView tvPlus;
    private LinearLayout llContent;
    private RecyclerView rcvCoupons;
    private RelativeLayout rlIcon;
    private TextView tvQQ;
    private ImageView ivQr;

    /**
     * Raw VIP level as passed in; titles use the clamped getShowLevel value instead, while the
     * coupon, gift and service checks compare this raw value.
     */
    int vipLevel;

    /**
     * Enum entry chosen by its position in VIP_INFO.values(), so the index passed to newInstance
     * depends on the enum's declaration order.
     */
    ViewConstant.VIP_INFO vipData;

    private XyVipRulesPaybackDialogAdapter paybackAdapter;
    private XyUserVipCouponsAdapter couponsAdapter;


    /**
     * Holds -1 only until getParameter runs; after that a missing argument gives 0, which matches
     * no case in initData, so such a dialog shows only the layout defaults and the close button.
     */
    int viewType = -1;

    /**
     * Level-group data passed as a Serializable argument; getShowLevel and the coupon and gift
     * branches dereference it, so it must be present on those paths.
     */
    private LevelListResultBean.LevelGroupInfo levelGroupInfo;

    public XyVipItemDialogFragment() {
    }

    @Override
    protected void getParameter(Bundle args) {
        vipLevel = args.getInt(COMMON_VIP_LEVEL, 0);
        viewType = args.getInt(COMMON_VIP_TYPE, 0);
        int vipDataIndex = args.getInt(COMMON_VIP_DATA_INDEX, 0);
        // An index outside the enum's range throws ArrayIndexOutOfBoundsException here; a missing
        // index falls back to the first constant.
        vipData = ViewConstant.VIP_INFO.values()[vipDataIndex];
        levelGroupInfo = (LevelListResultBean.LevelGroupInfo) args.getSerializable(COMMON_VIP_DATA_GROUP);
    }

    /**
     * Passes the values through arguments rather than constructor parameters, so they survive when
     * the system recreates the fragment.
     */
    public static XyVipItemDialogFragment newInstance(int level, int type, int index, LevelListResultBean.LevelGroupInfo groupInfo) {
        Bundle args = new Bundle();
        args.putInt(COMMON_VIP_LEVEL, level);
        args.putInt(COMMON_VIP_TYPE, type);
        args.putInt(COMMON_VIP_DATA_INDEX, index);
        args.putSerializable(COMMON_VIP_DATA_GROUP, groupInfo);
        XyVipItemDialogFragment fragment = new XyVipItemDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentActivity activity) {
        // Uses the fixed COMMON_VIP tag, so every dialog of this class shown through this method
        // shares one tag.
        show(activity.getSupportFragmentManager(), COMMON_VIP);
    }

    @Override
    protected int layoutId() {
        return MResource.getLayoutId(getContext(), "xy_dialog_common_vip");
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected View initView() {
        // Each widget ID is resolved at run time by its resource name through MResource.
        ivIcon = view.findViewById(MResource.getWidgetId(getContext(), "iv_icon"));
        ivClose = view.findViewById(MResource.getWidgetId(getContext(), "iv_close"));
        tvTitle = view.findViewById(MResource.getWidgetId(getContext(), "tv_title"));
        tvContent = view.findViewById(MResource.getWidgetId(getContext(), "tv_content"));
        rlDetail = view.findViewById(MResource.getWidgetId(getContext(), "rl_detail"));
        rcvContent = view.findViewById(MResource.getWidgetId(getContext(), "rcv_detail"));
        tvDetailTitle = view.findViewById(MResource.getWidgetId(getContext(), "tv_detail_title"));
        tvPlus = view.findViewById(MResource.getWidgetId(getContext(), "tv_plus"));
        llContent = view.findViewById(MResource.getWidgetId(getContext(), "ll_content"));
        rcvCoupons = view.findViewById(MResource.getWidgetId(getContext(), "rcv_coupons"));
        rlIcon = view.findViewById(MResource.getWidgetId(getContext(), "rl_icon"));
        tvQQ = view.findViewById(MResource.getWidgetId(getContext(), "tv_qq"));
        ivQr = view.findViewById(MResource.getWidgetId(getContext(), "iv_qr"));
        return view;
    }

    /**
     * 显示的等级等于如果当前接口给返回的等级不在每个等级分组的范围时，以该等级分组的超大等级返回！
     * 例如 分组最大等级是  36  ， vipLevel=37 时，改等级大于分组的最大等级；则返回 vip36
     */
    private int getShowLevel() {
        // A level below levelstart is also replaced by levelend, not only one above it: with a
        // range of 31 to 36, both 37 and 20 show as 36, while 33 stays 33.
        if (levelGroupInfo.getLevelstart() > vipLevel || vipLevel > levelGroupInfo.getLevelend()) {
            return levelGroupInfo.getLevelend();
        }
        return vipLevel;
    }


    @Override
    protected void initData() {
        // info stays null when no privilege's feature equals viewType; the later branches then
        // leave out the "VIP n and above" prefix, and the service branch loads no QR image.
        LevelListResultBean.PrivilegesInfo info = null;
        // 查找与当前条目类型对应的特权信息
        for (LevelListResultBean.PrivilegesInfo privilegesInfo : XYSDKAccountData.getPrivilegesList()) {
            if (privilegesInfo.getFeature() == viewType) {
                info = privilegesInfo;
                break;
            }
        }

        // Each case sets only its own widgets; any type without a case leaves the layout as
        // inflated.
        switch (viewType) {
            case TYPE_COUPONS:
                tvTitle.setText("优惠券 VIP" + getShowLevel());
                // Level 0 stops here with an explanatory message, before any coupon list is built.
                if (getShowLevel() == 0) {
                    ivIcon.setVisibility(View.GONE);
                    tvContent.setText("VIP0 不享受优惠券权益");
                    tvDetailTitle.setText("根据VIP等级，每周自动发放一张或多张优惠券，VIP等级越高，优惠力度越大");
                    rlDetail.setVisibility(View.VISIBLE);
                    break;
                }
                rlDetail.setVisibility(View.VISIBLE);
                rlIcon.setVisibility(View.GONE);
                String text = "";
                // Compares the raw level with the enum's end level, not the clamped level; below
                // that end the group's weekly ticket text is appended after a comma. With an end
                // level of 5, a vipLevel of 3 gets the suffix and a vipLevel of 5 does not.
                if (vipLevel < vipData.getEndLevel()) {
                    text = "根据VIP等级，每周自动发放一张或多张优惠券，VIP等级越高，优惠力度越大,"
                            + levelGroupInfo.getTicket_week();
                } else {
                    text = "根据VIP等级，每周自动发放一张或多张优惠券，VIP等级越高，优惠力度越大";
                }
                tvDetailTitle.setText(text);
                // Shows the group's weekly tickets in a two-column grid; the gift branch passes 0
                // instead of 1 as the adapter's second argument.
                couponsAdapter = new XyUserVipCouponsAdapter(levelGroupInfo.getWeek_tickets(), 1);
                rcvCoupons.setLayoutManager(new GridLayoutManager(getContext(), 2));
                // A new item decoration is added each time this branch runs, with spacing taken
                // from two dimension resources.
                rcvCoupons.addItemDecoration(new CommonItemDecoration(getContext(),
                        MResource.getDimenId(getContext(), "xy_new1600_common_padding_8"),
                        MResource.getDimenId(getContext(), "xy_new1600_common_padding_14")
                ));
                rcvCoupons.setAdapter(couponsAdapter);
                break;
            case TYPE_PAY_BACK:
                tvPlus.setVisibility(View.VISIBLE);
                ivIcon.setImageDrawable(getContext().getResources().getDrawable(MResource.getDrawableId(getContext(), "xy_ic_coin_big")));
                tvTitle.setText("充值返利 VIP" + getShowLevel());
                rlDetail.setVisibility(View.VISIBLE);
                // The maximum rebate is read from the last entry of the level list, so that list
                // must be non-empty.
                tvDetailTitle.setText("VIP1及以上会员充值逍遥币时，可享受额外的逍遥币赠送，返利最高可达" + XYSDKAccountData.getLevelList().get(XYSDKAccountData.getLevelList().size() - 1).getMonthrechargerebate() + "%");
                // Only shown levels of 12 or below get a table. With 17 level entries, len is 13:
                // a shown level of 8 lists indices 7 to 12, and a shown level of 3 lists indices 0
                // to 6. With 10 entries, len is 6 and both ranges are empty.
                if (getShowLevel() <= 12) {
                    List<LevelListResultBean.LevelInfo> list = new LinkedList<>();
                    int len = XYSDKAccountData.getLevelList().size() - 4;
                    if (getShowLevel() > 6) {
                        for (int i = 7; i < len; i++) {
                            list.add(XYSDKAccountData.getLevelList().get(i));
                        }
                    } else {
                        for (int i = 0; i < len - 6; i++) {
                            list.add(XYSDKAccountData.getLevelList().get(i));
                        }
                    }
                    paybackAdapter = new XyVipRulesPaybackDialogAdapter(list);
                    rcvContent.setVisibility(View.VISIBLE);
                    rcvContent.setAdapter(paybackAdapter);
                    rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                }
                tvContent.setText("逍遥币");
                // Indexes the level list by the shown level, so position n must hold level n; a
                // shown level at or past the list size throws IndexOutOfBoundsException.
                tvPlus.setText("+" + XYSDKAccountData.getLevelList().get(getShowLevel()).getMonthrechargerebate() + "%");
                break;
            case TYPE_PAY_BACK_AMOUNT:
                llContent.setVisibility(View.GONE);
                ivIcon.setImageDrawable(getContext().getResources().getDrawable(MResource.getDrawableId(getContext(), "xy_ic_item_vip_payback")));
                tvTitle.setText("累充返现 VIP" + getShowLevel());
                rlDetail.setVisibility(View.VISIBLE);
                StringBuilder paybackRule = new StringBuilder();
                // The "VIP n and above" prefix appears only when a privilege matched this type.
                if (info != null) {
                    paybackRule.append("VIP" + info.getLevel() + "及以上会员专享，");
                }
                paybackRule .append("每周累计充值金额达标后，根据充值金额水平返还相应的积分（注：积分可以兑换逍遥币）");
                tvDetailTitle.setText(paybackRule.toString());
                break;
            case TYPE_GIFTS:
                tvTitle.setText("专属礼包 VIP" + getShowLevel());
                String giftsRule = "每月自动发放，根据VIP等级发放多张不同金额的专属代金券礼包，VIP等级越高，优惠力度越大";
                if (getShowLevel() == 0) {
                    ivIcon.setVisibility(View.GONE);
                    tvContent.setText("VIP0 不享受专属礼包权益");
                    tvDetailTitle.setText(giftsRule);
                    rlDetail.setVisibility(View.VISIBLE);
                } else {
                    // As in the coupon branch, the raw level is compared with the enum's end
                    // level, and below it the group's monthly ticket text is appended.
                    if (vipLevel < vipData.getEndLevel()) {
                        giftsRule = "每月自动发放，根据VIP等级发放多张不同金额的专属代金券礼包，VIP等级越高，优惠力度越大,"
                                + levelGroupInfo.getTicket_month();
                    }
                    rlDetail.setVisibility(View.VISIBLE);
                    tvDetailTitle.setText(giftsRule);
                    rlIcon.setVisibility(View.GONE);
                    // Shows the group's monthly tickets in the same two-column grid layout as the
                    // weekly coupons.
                    couponsAdapter = new XyUserVipCouponsAdapter(levelGroupInfo.getMonth_tickets(), 0);
                    rcvCoupons.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    rcvCoupons.addItemDecoration(new CommonItemDecoration(getContext(),
                            MResource.getDimenId(getContext(), "xy_new1600_common_padding_8"),
                            MResource.getDimenId(getContext(), "xy_new1600_common_padding_14")
                    ));
                    rcvCoupons.setAdapter(couponsAdapter);
                }

                break;
            case TYPE_BIRTHDAY:
                // The birthday, holiday and lottery branches set only the title, text and icon,
                // leaving the other views as the layout defines them.
                tvTitle.setText("生日特权 VIP" + getShowLevel());
                tvContent.setText("在生日日期当月可领取大额代金券礼包");
                ivIcon.setImageDrawable(getContext().getResources().getDrawable(MResource.getDrawableId(getContext(), "xy_ic_item_vip_brithday")));
                break;
            case TYPE_HOLIDAY:
                tvTitle.setText("节日礼包 VIP" + getShowLevel());
                tvContent.setText("重大节日发放的礼包，由实物和虚拟礼品组成");
                ivIcon.setImageDrawable(getContext().getResources().getDrawable(MResource.getDrawableId(getContext(), "xy_ic_item_vip_holyday")));
                break;
            case TYPE_ROLL:
                tvTitle.setText("福利抽奖 VIP" + getShowLevel());
                tvContent.setText("下载并试玩游戏获得抽奖机会");
                ivIcon.setImageDrawable(getContext().getResources().getDrawable(MResource.getDrawableId(getContext(), "xy_ic_item_vip_roll")));
                break;
            case TYPE_SERVICE:
                tvTitle.setText("专属客服 VIP" + getShowLevel());
                ivIcon.setImageDrawable(getContext().getResources().getDrawable(MResource.getDrawableId(getContext(), "xy_ic_item_vip_service")));
                tvQQ.setVisibility(View.VISIBLE);
                ivQr.setVisibility(View.VISIBLE);
                // The icon is set above and then hidden, so this type shows the QR area in its
                // place.
                ivIcon.setVisibility(View.GONE);
                // The level is compared after parsing info's level string, and a non-numeric level
                // throws NumberFormatException. At or above that level the QR image is shown as
                // is, below it the image is blurred, and with no matching privilege neither branch
                // runs.
                if (info != null && vipLevel >= Integer.parseInt(info.getLevel())) {
                    ImageLoaderManager.getInstance(getContext()).displayImage(ivQr, info.getImageurl());
                    tvQQ.setText("扫码添加企业微信专属客服");
                } else if (info != null) {
                    //客服二维码要高斯模糊化
                    tvQQ.setText("VIP" + info.getLevel() + "及以上用户专享");
                    // Loads the bitmap without a target view so it can be blurred before display;
                    // only a completed load updates ivQr, and a failed or cancelled load leaves it
                    // unchanged.
                    ImageLoaderManager.getInstance(getContext()).getmLoader().loadImage(info.getImageurl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Runs after the asynchronous load finishes, passes 25 to
                            // BlurUtils.blurBitmap and calls getContext() at that moment.
                            ivQr.setImageBitmap(BlurUtils.blurBitmap(bitmap, 25, getContext()));
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }

                // This description replaces the tvContent text for the service type, with the
                // level prefix only when a privilege matched.
                StringBuilder sb = new StringBuilder();
                if (info != null) {
                    sb.append("VIP" + info.getLevel() + "及以上会员专享，");
                }
                sb.append("专人提供一对一服务，优先处理优惠活动咨询、充值问题、账号问题等反馈");
                tvContent.setText(sb.toString());
                break;
        }


        // Wired after the switch, so every type, including unmatched ones, can be closed with this
        // button.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart(), by which point DialogFragment has shown its dialog, so these
        // settings apply to the live window.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Both window-size hooks return 0 and initModule returns an empty string; the dialog's
     * on-screen size is set directly in onStart.
     */
    @Override
    protected int initWindowWidth() {
        return 0;
    }

    @Override
    protected String initModule() {
        return "";
    }

    @Override
    protected int initWindowHeight() {
        return 0;
    }
}
