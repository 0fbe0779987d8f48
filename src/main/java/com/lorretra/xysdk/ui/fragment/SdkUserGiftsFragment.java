/*
 * Shows the player's gifts in a paged list with two tabs, and lets them claim one gift or all open
 * gifts through GiftAndTicketFragment dialogs. loadData runs in two phases: first it fetches
 * welfare gifts into lstGifts and shows those with no code, then it calls itself to page through
 * the user's gift bag by position into lstGiftsAll. The "all" tab rebuilds the adapter from both
 * lists, unclaimed welfare gifts first, while the "got" tab shows lstGiftsAll only. Claim
 * callbacks write the returned code into the adapter row and into lstGifts, and append a converted
 * copy to lstGiftsAll, so later tab switches stay in step. Claiming all clears both lists and
 * restarts from the welfare phase.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.bean.GiftListResult;
import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.bean.WelfareGiftBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xymarket.mobile.ui.adapter.BaseRecyclerViewAdapter;
import com.lorretra.xysdk.ui.adapter.LinearItemDecoration;
import com.lorretra.xysdk.ui.adapter.RcvGiftsAdapter;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.utils.BeanTransformUtils;
import com.lorretra.xysdk.view.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SdkUserGiftsFragment extends PageFragment {

    LoadRecyclerView rcvCoupons;
    RcvGiftsAdapter giftsAdapter;
    private TextView tvTitle, tvAll, tvGet;
    private View btnAllGift;
    private LoadingView loadingView;

    /**
     * Set when a request starts and cleared only when the gift bag request returns; onLoadMore
     * checks it so page loads don't overlap.
     */
    private boolean isLoadingData = false;
    /**
     * Offset passed to getMyGiftbag, advanced by the number of rows each page returns; -1 marks
     * the end of the gift bag, after which onLoadMore and the gift bag phase stop. For example,
     * pages of 12 and 5 rows take it from 0 to 12 to 17, and an empty page sets -1.
     */
    private int position = 0;
    /**
     * Page size asked of getMyGiftbag.
     */
    private final int COUNT = 12;
    private boolean noMoreLoad = false;

    /**
     * When true, the next loadData fetches welfare gifts before the gift bag. It starts true for
     * the first load, and onGetAll sets it again.
     */
    private boolean bLoadingGifts = true;

    /**
     * Welfare gifts from the welfare fetch, claimed ones included; an empty code marks a gift
     * still unclaimed.
     */
    private List<WelfareGiftBean.Info> lstGifts = new ArrayList<>();
    /**
     * Gift bag rows paged in so far, plus gifts claimed while this page is open; backs the "got"
     * tab and the tail of the "all" tab.
     */
    private List<GiftbagEntity.UsergiftsBean> lstGiftsAll = new ArrayList<>();

    @Override
    protected int layoutId() {
        // Layout, views and resources are resolved by name at runtime through MResource.
        return MResource.getLayId(mContext, "xy_fragment_sdk_coupons");
    }

    @Override
    protected void initView(View view) {
        rcvCoupons = view.findViewById(MResource.getWidgetId(mContext, "rcv_coupons"));
        tvTitle = view.findViewById(MResource.getWidgetId(mContext, "tv_title"));
        tvAll = view.findViewById(MResource.getWidgetId(mContext, "tv_all"));
        tvGet = view.findViewById(MResource.getWidgetId(mContext, "tv_get"));
        btnAllGift = view.findViewById(MResource.getWidgetId(mContext, "tv_gift"));
        loadingView = view.findViewById(MResource.getWidgetId(mContext, "loading_view"));
    }

    @Override
    public void updateData() {

    }

    @Override
    protected void getParameter(Bundle parameid) {

    }

    @Override
    protected void initData() {
        // Adapter, layout manager and item decoration are set only once, so repeated initData
        // calls don't stack decorations; the listeners below are set again on each call.
        if (rcvCoupons.getAdapter() == null) {
            giftsAdapter = new RcvGiftsAdapter(getContext());
            rcvCoupons.setAdapter(giftsAdapter);
            rcvCoupons.setLayoutManager(new LinearLayoutManager(getContext()));
            rcvCoupons.addItemDecoration(new LinearItemDecoration(getContext(), getResources().getDimensionPixelSize(MResource.getDimenId(getContext(), "xy_new1600_common_padding_12")), LinearLayoutManager.VERTICAL));
            tvTitle.setText(getResources().getString(MResource.getStringID(getContext(), "xy_gift_title")));
        }

        rcvCoupons.setLoadingData(new LoadRecyclerView.LoadingData() {
            @Override
            public void onLoadMore() {
                // -1 means the last gift bag page came back empty, so scrolling further requests
                // nothing.
                if (position == -1) {
                    return;
                }

                if (!isLoadingData) {
                    loadData();
                }
            }
        });

        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAll.setActivated(true);
                tvGet.setActivated(false);
                giftsAdapter.removeAll();

                // Only welfare gifts without a code go ahead of the gift bag rows; gifts claimed
                // here were already appended to lstGiftsAll by the claim callbacks.
                List<WelfareGiftBean.Info> lst = new ArrayList<>();
                for (WelfareGiftBean.Info gift : lstGifts) {
                    if (TextUtils.isEmpty(gift.getCode())) {
                        lst.add(gift);
                    }
                }

                // The claim-all button is shown only while at least one welfare gift is unclaimed.
                if (lst.isEmpty()) {
                    btnAllGift.setVisibility(View.GONE);
                } else {
                    btnAllGift.setVisibility(View.VISIBLE);
                }
                giftsAdapter.addAll(BeanTransformUtils.welfareGiftToUserGift(lst));

                giftsAdapter.addAll(lstGiftsAll);

                tvAll.setBackgroundResource(MResource.getDrawableId(getContext(), "xy_pay_item_left_checked_green"));
                tvGet.setBackgroundResource(MResource.getDrawableId(getContext(), "xy_pay_item_right_unchecked"));
                tvAll.setTextColor(getResources().getColor(MResource.getColorId(getContext(), "xy_white")));
                tvGet.setTextColor(getResources().getColor(MResource.getColorId(getContext(), "xysdk_gray_a")));

                // The empty state follows the rebuilt adapter list, not the network state.
                if (giftsAdapter.getLstData().isEmpty()) {
                    loadingView.showNoData();
                } else {
                    loadingView.dismiss();
                }
            }
        });
        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The claim-all button is hidden on the "got" tab, which holds only gift bag rows.
                btnAllGift.setVisibility(View.GONE);
                tvAll.setActivated(false);
                tvGet.setActivated(true);
                giftsAdapter.removeAll();
                giftsAdapter.addAll(lstGiftsAll);
                tvAll.setBackgroundResource(MResource.getDrawableId(getContext(), "xy_pay_item_left_unchecked"));
                tvGet.setBackgroundResource(MResource.getDrawableId(getContext(), "xy_pay_item_right_checked"));
                tvAll.setTextColor(getResources().getColor(MResource.getColorId(getContext(), "xysdk_gray_a")));
                tvGet.setTextColor(getResources().getColor(MResource.getColorId(getContext(), "xy_white")));

                if (giftsAdapter.getLstData().isEmpty()) {
                    loadingView.showNoData();
                } else {
                    loadingView.dismiss();
                }
            }
        });

        giftsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GiftbagEntity.UsergiftsBean>() {
            @Override
            public void onItemClick(View itemView, int position, GiftbagEntity.UsergiftsBean bean) {
                // The gift id, not the row index, is used to find the row again when the dialog
                // returns a code.
                final String strGiftId = bean.getGiftId();
                GiftAndTicketFragment
                        .newGiftInstance(getActivity(), transWelfareGiftBean2NameBean(bean, null),
                                XYSDKConfig.gameParamInfo.getAppid(), true, "", true)
                        .setOnBtnClickListener(new GiftAndTicketFragment.OnBtnClickListener() {
                            @Override
                            public void onBtnClick(String strCode) {
                                // An empty code means nothing was claimed, so no list is changed.
                                if (TextUtils.isEmpty(strCode)) {
                                    return;
                                }

                                // Only the first adapter row with this id is updated, and one
                                // notifyDataSetChanged redraws the list.
                                for (GiftbagEntity.UsergiftsBean gift : giftsAdapter.getLstData()) {
                                    if (strGiftId.equals(gift.getGiftId())) {
                                        gift.setStatus("1");
                                        gift.setCode(strCode);
                                        giftsAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }

                                btnAllGift.setVisibility(View.GONE);

                                // The backing welfare list is updated as well. Its entry now has a
                                // code, so a later switch to the "all" tab filters it out, and the
                                // claim is added to lstGiftsAll for the "got" tab.
                                for (WelfareGiftBean.Info gift : lstGifts) {
                                    if (strGiftId.equals(gift.getGiftId())) {
                                        gift.setStatus("1");
                                        gift.setCode(strCode);
                                        lstGiftsAll.add(BeanTransformUtils.welfareGiftToUserGift(gift));
                                    }
                                }
                            }
                        });
            }
        });

        giftsAdapter.setListener(new RcvGiftsAdapter.OnGetGiftListener() {
            @Override
            public void onGet(GiftbagEntity.UsergiftsBean bean) {
                // Only gifts present in lstGifts can be claimed here; for any other id the tap
                // does nothing.
                final WelfareGiftBean.Info info = searchGiftBean(bean.getGiftId());
                final String strGiftId = bean.getGiftId();
                if (info == null) {
                    return;
                }

                GiftAndTicketFragment
                        .newGiftInstance(getActivity(),
                                transWelfareGiftBean2NameBean(bean, info),
                                XYSDKConfig.gameParamInfo.getAppid(), true, "", true)
                        .setOnBtnClickListener(new GiftAndTicketFragment.OnBtnClickListener() {
                            @Override
                            public void onBtnClick(String strCode) {
                                if (TextUtils.isEmpty(strCode)) {
                                    return;
                                }

                                for (GiftbagEntity.UsergiftsBean gift : giftsAdapter.getLstData()) {
                                    if (strGiftId.equals(gift.getGiftId())) {
                                        gift.setStatus("1");
                                        gift.setCode(strCode);
                                        giftsAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }

                                btnAllGift.setVisibility(View.GONE);

                                // Every welfare entry with this id is marked claimed, and for each
                                // match a converted copy of info is appended to lstGiftsAll.
                                for (int i = 0; i < lstGifts.size(); ++i) {
                                    WelfareGiftBean.Info gift = lstGifts.get(i);
                                    if (strGiftId.equals(gift.getGiftId())) {
                                        gift.setStatus("1");
                                        gift.setCode(strCode);
                                        lstGiftsAll.add(BeanTransformUtils.welfareGiftToUserGift(info));
                                    }
                                }
                            }
                        });
            }
        });

        btnAllGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads index 0 of both the adapter list and lstGifts, so nothing opens while
                // either is empty.
                if (giftsAdapter.getLstData().isEmpty() || lstGifts.isEmpty()) {
                    return;
                }
                GiftbagEntity.UsergiftsBean bean = giftsAdapter.getLstData().get(0);

                // Counts welfare gifts still without a code, passed as the number left to claim;
                // for example 5 gifts of which 2 have codes give "3".
                int left = 0;
                for (WelfareGiftBean.Info gift : lstGifts) {
                    if (TextUtils.isEmpty(gift.getCode())) {
                        ++left;
                    }
                }
                // The game name comes from the first welfare gift and the icon from the first row
                // of the current list, which is why both emptiness checks above are needed.
                GiftAndTicketFragment.newGetAllGiftInstance(getActivity(),
                        lstGifts.get(0).getGame_name(), "", "官方",
                        String.valueOf(left), bean.getIcon(), XYSDKConfig.gameParamInfo.getAppid(), "",
                        true)
                        .setOnGetAllGiftListener(new GiftAndTicketFragment.OnGetAllGiftListener() {
                            @Override
                            public void onGetAll() {
                                // Returns to the state before the first load: welfare phase on,
                                // both lists and the adapter empty, paging at offset 0, so
                                // loadData refetches everything.
                                bLoadingGifts = true;
                                lstGifts.clear();
                                lstGiftsAll.clear();
                                giftsAdapter.removeAll();
                                position = 0;
                                loadData();
                            }
                        });
            }
        });
    }

    /**
     * Returns the first welfare gift whose id equals strGiftId, or null when the list or the id is
     * empty or nothing matches.
     */
    private WelfareGiftBean.Info searchGiftBean(String strGiftId) {
        if (lstGifts == null || lstGifts.isEmpty() || TextUtils.isEmpty(strGiftId)) {
            return null;
        }

        for (WelfareGiftBean.Info info : lstGifts) {
            if (strGiftId.equals(info.getGiftId())) {
                return info;
            }
        }

        return null;
    }

    @Override
    protected String logTag() {
        // The tag is the simple name of the runtime class.
        return this.getClass().getSimpleName();
    }

    @Override
    protected void loadData() {
        // A page opened again after the end of the gift bag was seen keeps the list it holds.
        if (!bLoadingGifts && position == -1) {
            return;
        }
        loadingView.showLoading();
        // Set for both phases, so onLoadMore starts no second load while either request is out.
        isLoadingData = true;
        if (bLoadingGifts) {
            // Welfare gifts are fetched first, then the user's own gift bag is loaded
            XYSDKInterface.getWelfareGift(new BaseRequestListener<WelfareGiftBean>() {
                @Override
                public void onSuccess(final WelfareGiftBean response) {
                    // List and view updates are posted to XYSDKConfig.activity's UI thread because
                    // they touch the adapter and views.
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared first so the loadData call at the end goes to the gift bag
                            // phase instead of fetching welfare gifts again.
                            bLoadingGifts = false;
                            lstGifts.addAll(response.getData());

                            List<WelfareGiftBean.Info> lst = new ArrayList<>();
                            for (WelfareGiftBean.Info gift : lstGifts) {
                                if (TextUtils.isEmpty(gift.getCode())) {
                                    lst.add(gift);
                                }
                            }

                            // Here the button is only hidden, never shown; the "all" tab handler
                            // shows it again when unclaimed gifts exist.
                            if (lst.isEmpty()) {
                                btnAllGift.setVisibility(View.GONE);
                            }

                            giftsAdapter.addAll(BeanTransformUtils.welfareGiftToUserGift(lst));

                            if (giftsAdapter.getLstData().isEmpty()) {
                                loadingView.showNoData();
                            } else {
                                loadingView.dismiss();
                            }
                            // Starts the gift bag phase at the current position.
                            loadData();
                        }
                    });
                }

                @Override
                public void onFailure(int errorcode, String errormsg) {
                    // A failed welfare fetch still moves on to the gift bag with lstGifts
                    // unchanged; loadData's showLoading replaces the error view at once.
                    bLoadingGifts = false;
                    loadingView.showError();
                    loadData();
                }
            });
        } else {
            XYSDKInterface.getMyGiftbag(position, COUNT, new BaseRequestListener<GiftbagEntity>() {
                @Override
                public void onSuccess(final GiftbagEntity response) {
                    super.onSuccess(response);
                    if (!response.getUsergifts().isEmpty()) {
                        // position advances by the rows received before those rows are added on
                        // the UI thread.
                        position += response.getUsergifts().size();

                        XYSDKConfig.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rows go to both the adapter and lstGiftsAll, so a later tab
                                // switch can rebuild the list from lstGiftsAll.
                                giftsAdapter.addAll(response.getUsergifts());

                                lstGiftsAll.addAll(response.getUsergifts());

                                if (giftsAdapter.getLstData().isEmpty()) {
                                    loadingView.showNoData();
                                } else {
                                    loadingView.dismiss();
                                }
                            }
                        });
                    } else {
                        if (giftsAdapter.getLstData().isEmpty()) {
                            loadingView.showNoData();
                        } else {
                            loadingView.dismiss();
                        }
                        // An empty page marks the end; further loads stop until onGetAll resets
                        // position to 0.
                        position = -1;
                    }
                    // Cleared on the callback thread right after the response is handled, while
                    // the posted UI update may still be pending.
                    isLoadingData = false;
                }


                @Override
                public void onFailure(int errorcode, String errormsg) {
                    super.onFailure(errorcode, errormsg);
                    // position is left unchanged, so the next scroll retries the same page.
                    isLoadingData = false;
                    loadingView.showError();
                }
            });
        }
    }

    private GameGiftEntity.NameBean transGiftBean2NameBean(GiftbagEntity.UsergiftsBean gift, GiftListResult.GiftBean bean) {
        GameGiftEntity.NameBean nameBean = new GameGiftEntity.NameBean();
        nameBean.setGiftId(gift.getGiftId());
        nameBean.setGame_name(bean.getGame_name());
        nameBean.setIcon(gift.getIcon());
        nameBean.setName(bean.getName());
        nameBean.setSource(gift.getSource());
        nameBean.setContent(gift.getContent());
        nameBean.setMethod(bean.getMethod());
        nameBean.setDate(gift.getDate());
        nameBean.setCode(gift.getCode());
        nameBean.setLeft(1);
        nameBean.setCode(gift.getCode());
        nameBean.setStatus(bean.getStatus());
        return nameBean;
    }

    /**
     * Builds the dialog's NameBean from the fields of gift, with source set to an empty string and
     * left fixed at 1.
     */
    private GameGiftEntity.NameBean transWelfareGiftBean2NameBean(GiftbagEntity.UsergiftsBean gift, WelfareGiftBean.Info bean) {
        GameGiftEntity.NameBean nameBean = new GameGiftEntity.NameBean();
        nameBean.setGiftId(gift.getGiftId());
        nameBean.setGame_name(gift.getGameName());
        nameBean.setIcon(gift.getIcon());
        nameBean.setName(gift.getGiftsName());
        nameBean.setSource("");
        nameBean.setContent(gift.getContent());
        nameBean.setMethod(gift.getMethod());
        nameBean.setDate(gift.getDate());
        nameBean.setCode(gift.getCode());
        nameBean.setLeft(1);
        nameBean.setCode(gift.getCode());
        return nameBean;
    }
}
