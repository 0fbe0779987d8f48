/*
 * Fetches four kinds of startup popup data in parallel: level-up info, a recharge activity, a
 * launch activity and gifted coupons. When every request has answered, it builds the list of popup
 * pages and opens PopupManageActivity if the list has any. Each request callback stores its result
 * and sets its own finish flag whether it succeeded or failed, then calls checkAllRequestStatus,
 * so the last callback to arrive is the one that builds the pages. The single instance keeps the
 * results and the page list between calls, and initData starts the requests at most once per
 * instance.
 */
package com.lorretra.xysdk.tools;

import android.content.Intent;
import android.text.TextUtils;

import com.lorretra.xysdk.activity.PopupManageActivity;
import com.lorretra.xysdk.bean.ActivityDescBean;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponPresenterInfo;
import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.ui.fragment.LevelUpFragment;
import com.lorretra.xysdk.ui.fragment.NewReceiveCouponsFragment;
import com.lorretra.xysdk.ui.fragment.PageFragment;
import com.lorretra.xysdk.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupManage {
    private static PopupManage popupManage;
    /**
     * Pages for the popup screen in the order added: level-up first, then coupons. The list is
     * rebuilt only when all four requests have finished.
     */
    private final ArrayList<PageFragment> lstFragments = new ArrayList<>();

    private LevelUpBaseBean.Info levelUpBaseBeanInfo;
    private ActivityDescBean.Info activityRechargeInfo;
    private ActivityDescBean.Info activityShotInfo;
    /**
     * Holds one entry per coupon copy, so a ticket with count 3 appears here three times.
     */
    private final List<CouponBaseBean> lstCoupon = new ArrayList<>();
    /**
     * Lazily creates the shared instance on first call, so every caller sees the same results and
     * page list.
     */
    public static PopupManage getInstance() {
        if (popupManage == null) {
            popupManage = new PopupManage();
        }
        return popupManage;
    }

    private PopupManage() {
    }

    /**
     * Set before the requests go out, so a second initData call returns at once even while the
     * first requests are still pending; nothing in this class resets it.
     */
    public boolean hasInit = false;

    public void initData() {
        if (hasInit) {
            return;
        }
        hasInit = true;

        requestLevelUpInfo();
        requestActivityRechargeInfo();
        requestActivityShotInfo();
        requestCouponsInfo();
    }

    /**
     * Returns the live list, not a copy: it stays empty until all four requests have finished, and
     * it is refilled in place when the pages are built.
     */
    public ArrayList<PageFragment> getLstFragments() {
        return lstFragments;
    }

    /**
     * Does nothing until all four finish flags are true. Pages are added only for level-up info
     * and for a non-empty coupon list; recharge and launch data go only to
     * SpUtils.needShowPopupWindowToday.
     */
    private void checkAllRequestStatus() {
        if (requestLevelUpInfoFinish
                && requestActivityRechargeInfoFinish
                && requestActivityShotInfoFinish
                && requestCouponsInfoFinish) {
            // Clearing first keeps pages from any earlier build out of the new list.
            lstFragments.clear();
            //等级升级
            if (levelUpBaseBeanInfo != null) {
                lstFragments.add(LevelUpFragment.newInstance(levelUpBaseBeanInfo));
            }

            //充值活动弹窗
            if (XYSDKConfig.isRechargeModeEnable() && activityRechargeInfo != null
                    && !TextUtils.isEmpty(activityRechargeInfo.getUrl())) {
                // Reached only when recharge mode is on and the activity has a non-empty url; the
                // url and its display count are passed along.
                SpUtils.needShowPopupWindowToday(XYSDKConfig.activity, activityRechargeInfo.getUrl(), activityRechargeInfo.getDisplaycount());
            }

            //游戏启动活动弹窗
            if (activityShotInfo != null
                    && !TextUtils.isEmpty(activityShotInfo.getImageurl())
                    && !TextUtils.isEmpty(activityShotInfo.getLink())) {
                // The launch activity needs both an image url and a link; the image url is passed
                // with a count of 9999.
                SpUtils.needShowPopupWindowToday(XYSDKConfig.activity, activityShotInfo.getImageurl(),9999);
            }

            //优惠券
            if (lstCoupon.size() > 0) {
                lstFragments.add(NewReceiveCouponsFragment.newInstance(lstCoupon));
            }

            // The screen starts only when at least one page was added. The new-task flag lets
            // startActivity work even if the context held in XYSDKConfig.activity is not an
            // Activity.
            if (!lstFragments.isEmpty()) {
                Intent intent = new Intent(XYSDKConfig.activity,PopupManageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                XYSDKConfig.activity.startActivity(intent);
            }

        }
    }

    /**
     * Each finish flag turns true on success or failure, so one failed request does not block the
     * other popups.
     */
    private boolean requestLevelUpInfoFinish = false;

    private void requestLevelUpInfo() {
        XYSDKInterface.getLevelUp(new BaseRequestListener<LevelUpBaseBean>() {
            @Override
            public void onSuccess(LevelUpBaseBean res) {
                if (res!=null){
                    // A null response leaves levelUpBaseBeanInfo null, which skips the level-up
                    // page.
                    levelUpBaseBeanInfo = res.getLevelup();
                }
                requestLevelUpInfoFinish = true;

                checkAllRequestStatus();
            }

            @Override
            public void onFailure(int code, String msg) {
                requestLevelUpInfoFinish = true;

                checkAllRequestStatus();
            }
        });
    }

    private boolean requestActivityRechargeInfoFinish = false;

    private void requestActivityRechargeInfo() {
        XYSDKInterface.getActivityRecharge(new BaseRequestListener<ActivityDescBean>() {
            @Override
            public void onSuccess(ActivityDescBean res) {
                activityRechargeInfo = res.getActivity();

                requestActivityRechargeInfoFinish = true;
                checkAllRequestStatus();
            }

            @Override
            public void onFailure(int code, String msg) {
                requestActivityRechargeInfoFinish = true;
                checkAllRequestStatus();
            }
        });
    }

    private boolean requestActivityShotInfoFinish = false;

    private void requestActivityShotInfo() {
        XYSDKInterface.getActivityShotInfo(new BaseRequestListener<ActivityDescBean>() {
            @Override
            public void onSuccess(ActivityDescBean res) {
                activityShotInfo = res.getActivity();

                requestActivityShotInfoFinish = true;
                checkAllRequestStatus();
            }

            @Override
            public void onFailure(int code, String msg) {
                requestActivityShotInfoFinish = true;
                checkAllRequestStatus();
            }
        });
    }

    private boolean requestCouponsInfoFinish = false;

    private void requestCouponsInfo() {
        XYSDKInterface.getPresenterCouponsInfo(new BaseRequestListener<CouponPresenterInfo>() {
            @Override
            public void onSuccess(CouponPresenterInfo res) {
                // Cleared on each success so coupons are not counted twice; on failure the list
                // keeps whatever it already held.
                lstCoupon.clear();
                if (res != null && res.getPresenttickets() != null) {
                    List<CouponPresenterInfo.Info> list = res.getPresenttickets();
                    // Expands each entry by its count: entries with counts 2 and 1 yield three
                    // coupons, and a count of 0 or less adds none.
                    for (int i = 0; i < list.size(); ++i) {
                        CouponPresenterInfo.Info info = list.get(i);
                        int count = info.getCount();
                        for (int j = 0; j < count; ++j) {
                            lstCoupon.add(info.getTicket());
                        }
                    }
                }

                requestCouponsInfoFinish = true;
                checkAllRequestStatus();
            }

            @Override
            public void onFailure(int code, String msg) {
                requestCouponsInfoFinish = true;
                checkAllRequestStatus();
            }
        });
    }
}
