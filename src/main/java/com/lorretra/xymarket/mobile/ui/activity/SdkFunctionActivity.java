/*
 * Hosts one SDK page in the fm_container slot, chosen by the "function" int extra: the monthly
 * card web page, the recharge page or the coupons page. Each of the three fragments gets the same
 * listener. Through it, a fragment asks the activity to show, add or hide fragments in that slot,
 * to close the activity, or to open an app detail page.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import androidx.fragment.app.FragmentTransaction;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.MainActivity;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.listener.IFragmentChangeListener;
import com.lorretra.xysdk.ui.fragment.PageFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserCouponsFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserPayFragment;
import com.lorretra.xysdk.ui.fragment.SdkWebViewMonthlyCardFragment;

/**
 * SDK页面的切换 月卡、平台币和代金券
 */
public class SdkFunctionActivity extends BaseActivity {
    //月卡
    public static final int FUNCTION_MONTHLYCARD = 1;
    //平台币
    public static final int FUNCTION_RECHARGE = 2;
    //代金券
    public static final int FUNCTION_COUPONS = 3;

    /**
     * Falls back to the monthly card when the extra is absent. Any value other than the three
     * constants leaves the container empty.
     */
    private int function = FUNCTION_MONTHLYCARD;

    @Override
    public void initView() {
        function = getIntent().getIntExtra("function", FUNCTION_MONTHLYCARD);
        if (function == FUNCTION_MONTHLYCARD) {
            SdkWebViewMonthlyCardFragment sdkMonthlyCardFragment = new SdkWebViewMonthlyCardFragment();
            sdkMonthlyCardFragment.setFragmentChangeListener(fragmentChangeListener);
            // replace removes whatever fragment already sits in fm_container before adding this
            // one.
            getSupportFragmentManager().beginTransaction().replace(R.id.fm_container, sdkMonthlyCardFragment).commit();
        } else if (function == FUNCTION_RECHARGE) {
            SdkUserPayFragment sdkUserPayFragment = new SdkUserPayFragment();
            sdkUserPayFragment.setFragmentChangeListener(fragmentChangeListener);
            getSupportFragmentManager().beginTransaction().replace(R.id.fm_container, sdkUserPayFragment).commit();
        } else if (function == FUNCTION_COUPONS) {
            SdkUserCouponsFragment couponsFragment = new SdkUserCouponsFragment();
            couponsFragment.setFragmentChangeListener(fragmentChangeListener);
            getSupportFragmentManager().beginTransaction().replace(R.id.fm_container, couponsFragment).commit();
        }
    }

    /**
     * Shared by every fragment this activity creates, so all page switches run through the same
     * fragment manager.
     */
    IFragmentChangeListener fragmentChangeListener = new IFragmentChangeListener() {
        @Override
        public void onFragmentShow(PageFragment fragment) {
            FragmentTransaction trac = getSupportFragmentManager().beginTransaction();
            // A fragment that is already added is only made visible. Otherwise it is added to
            // fm_container under its own tag, so a later show call finds it added.
            if (fragment != null && fragment.isAdded()) {
                trac.show(fragment);
            } else {
                trac.add(R.id.fm_container, fragment, fragment.getTag());
            }
            trac.commit();
        }

        @Override
        public void onFragmentHide(PageFragment fragment) {
            FragmentTransaction trac = getSupportFragmentManager().beginTransaction();
            // Hiding keeps the fragment added, so a later onFragmentShow can show it again without
            // re-adding it.
            trac.hide(fragment);
            trac.commit();
        }

        @Override
        public void onFragmentCloseAll(PageFragment fragment) {
            // Closing all pages ends the whole activity rather than removing fragments one by one.
            finish();
        }

        @Override
        public void onAction(int eventType, Object data) {
            if(MainActivity.SDK_ACTION_TYPE_OPEN_DETAIL == eventType){
                // Only AppInfo payloads open a detail page, using the app's id, its source and the
                // "sdk" origin. Other action types and payloads are ignored.
                if(data != null && data instanceof AppBean.AppInfo){
                    AppBean.AppInfo app = (AppBean.AppInfo) data;
                    OpUtils.openDetail(SdkFunctionActivity.this,app.getId(), app.getFrom(),"sdk");
                }

            }
        }
    };

    @Override
    public int layoutId() {
        return R.layout.activity_sdk_function;
    }
}
