/*
 * Builds the account page of the SDK panel. It binds its widgets by resource name through
 * MResource and wires each row to open either a child page or a dialog. It shows the user name,
 * masked phone number, real-name status and coupon count, reading them from the shared XYSDKConfig
 * and XYSDKAccountData state. Child pages are created once, given this page's index plus one and
 * the same fragmentListener, shown through that listener, and reused on later visits. Dialogs are
 * created lazily with this fragment as their listener, and their callbacks come back here to
 * redraw labels or open further dialogs. initData and loadData write to views bound in initView,
 * so initView has to run first.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.listener.IChangeListener;
import com.lorretra.xysdk.listener.IExitListener;
import com.lorretra.xysdk.listener.IRetrieveListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.view.AuthDialog;
import com.lorretra.xysdk.ui.view.BindPhoneDialog;
import com.lorretra.xysdk.ui.view.CancelAccountDialog;
import com.lorretra.xysdk.ui.view.ChangePasswordDialog;
import com.lorretra.xysdk.ui.view.ChangePhoneDialog;
import com.lorretra.xysdk.ui.view.RetrievePasswordDialog;
import com.lorretra.xysdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the retrieve, change and exit listener interfaces so that the dialogs it opens can
 * call back into it.
 */
public class UserFragment extends PageFragment implements IRetrieveListener, IChangeListener, IExitListener {

    private LinearLayout userContainer;
    private TextView userName;
    private LinearLayout memberContainer;
    private TextView luckDrawBtn;
    private LinearLayout phoneContainer;
    private TextView phoneNumber;
    private LinearLayout billContainer;
    private LinearLayout authContainer;
    private TextView authStatus;
    private LinearLayout passwordContainer;
    private LinearLayout couponsContainer;
    private TextView couponsCount;
    private LinearLayout backContainer;
    private LinearLayout exitContainer;

    // fragment
    private MemberFragment memberFragment;
    /**
     * Child pages are kept after their first creation, so repeat taps show the same instance.
     */
    private LuckyDrawFragment luckyDrawFragment;
    private BillFragment billFragment;
    private CouponsFragment couponsFragment;

    // dialog
    private ChangePasswordDialog changePasswordDialog;
    /**
     * Each dialog is built on first use and then kept; a null field means that dialog was never
     * opened.
     */
    private BindPhoneDialog bindPhoneDialog;
    private ChangePhoneDialog changePhoneDialog;
    private AuthDialog authDialog;
    private RetrievePasswordDialog retrievePasswordDialog;
    private CancelAccountDialog cancelAccountDialog;


    /**
     * Creates the fragment with an empty argument Bundle; no parameters are passed in.
     */
    public static UserFragment newInstance() {
        Bundle args = new Bundle();
        UserFragment fragment = new UserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getParameter(Bundle bundle) {
        super.getParameter(bundle);
    }

    @Override
    protected int layoutId() {
        // Resolves the layout id by resource name at run time rather than through a generated R
        // constant.
        return MResource.getLayId(mContext, "xy_fragment_user");
    }

    @Override
    protected void initView(View view) {
        // Every widget is looked up by name. A name missing from the layout leaves its field null,
        // and initData would then fail when it sets a listener on it.
        userContainer = view.findViewById(MResource.getWidgetId(mContext, "container_user"));
        userName = view.findViewById(MResource.getWidgetId(mContext, "tv_user_name"));

        memberContainer = view.findViewById(MResource.getWidgetId(mContext, "container_member"));
        luckDrawBtn = view.findViewById(MResource.getWidgetId(mContext, "btn_luck_draw"));

        phoneContainer = view.findViewById(MResource.getWidgetId(mContext, "container_phone"));
        phoneNumber = view.findViewById(MResource.getWidgetId(mContext, "tv_phone_number"));
        billContainer = view.findViewById(MResource.getWidgetId(mContext, "container_bill"));
        authContainer = view.findViewById(MResource.getWidgetId(mContext, "container_auth"));
        authStatus = view.findViewById(MResource.getWidgetId(mContext, "tv_auth"));

        passwordContainer = view.findViewById(MResource.getWidgetId(mContext, "container_password"));
        couponsContainer = view.findViewById(MResource.getWidgetId(mContext, "container_coupons"));
        couponsCount = view.findViewById(MResource.getWidgetId(mContext, "tv_coupons_count"));

        backContainer = view.findViewById(MResource.getWidgetId(mContext, "container_back"));
        exitContainer = view.findViewById(MResource.getWidgetId(mContext, "container_exit"));
    }

    @Override
    protected void initData() {
        userContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUser();
            }
        });
        // The name is read once here, and nothing in this class updates it later.
        userName.setText(XYSDKConfig.currUsername);

        memberContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMember();
            }
        });
        luckDrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLuckDraw();
            }
        });

        phoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPhone();
            }
        });
        // The label is filled before its handler is set. The row and the label both call
        // onClickPhone, so a tap on either opens the same dialog.
        updatePhoneNumber();
        phoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPhone();
            }
        });

        billContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBill();
            }
        });

        authContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAuth();
            }
        });
        // Same pattern as the phone row: the status text is drawn first, and both the row and the
        // label open the auth dialog.
        updateAuthStatus();
        authStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAuth();
            }
        });

        passwordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPassword();
            }
        });

        couponsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCoupons();
            }
        });

        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves this page through the host activity's own back handling.
                getActivity().onBackPressed();
            }
        });

        exitContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickExit();
            }
        });
    }

    @Override
    protected boolean showNextPage(String pageName, ArrayList<String> lstNext) {
        if (pageName.equals("MemberFragment")) {
            onClickMember();
            return true;
        }
        return false;
    }

    @Override
    protected String logTag() {
        return UserFragment.class.getName();
    }

    @Override
    protected void loadData() {
        if (!isPrepared) {
            return;
        }
        requestCouponsCount();
    }

    @Override
    public void updateData() {

    }

    private void onClickUser() {

    }

    /**
     * Nothing happens without a fragmentListener. The first tap passes lstFastTrack to
     * newInstance; later taps pass it to updateNextPage instead, so the reused page receives the
     * current list.
     */
    private void onClickMember() {
        if (fragmentListener != null) {
            if (memberFragment == null) {
                memberFragment = MemberFragment.newInstance(lstFastTrack);
                // The child sits one step deeper: a user page at index 2 places the member page at
                // 3.
                memberFragment.setIndex(getIndex() + 1);
                memberFragment.setFragmentChangeListener(fragmentListener);
            } else {
                memberFragment.updateNextPage(lstFastTrack);
            }
            fragmentListener.onFragmentShow(memberFragment);
        }
    }

    /**
     * Same lazy pattern as the member page, but nothing is passed to or refreshed on the page when
     * it is reused.
     */
    private void onLuckDraw() {
        if (fragmentListener != null) {
            if (luckyDrawFragment == null) {
                luckyDrawFragment = LuckyDrawFragment.newInstance();
                luckyDrawFragment.setIndex(getIndex() + 1);
                luckyDrawFragment.setFragmentChangeListener(fragmentListener);
            }
            fragmentListener.onFragmentShow(luckyDrawFragment);
        }
    }

    /**
     * Chooses the dialog from XYSDKConfig.currPhonenumber: null or empty opens the bind dialog,
     * and anything else opens the change dialog. onChangeSuccess later redraws the label from that
     * same field.
     */
    private void onClickPhone() {
        if (TextUtils.isEmpty(XYSDKConfig.currPhonenumber)) {
            if (bindPhoneDialog == null) {
                bindPhoneDialog = new BindPhoneDialog(getContext());
                bindPhoneDialog.setListener(this);
            }
            // The isShowing check stops a second tap from calling show on a dialog that is already
            // on screen.
            if (!bindPhoneDialog.isShowing()) {
                bindPhoneDialog.show();
            }
        } else {
            if (changePhoneDialog == null) {
                changePhoneDialog = new ChangePhoneDialog(getContext());
                changePhoneDialog.setListener(this);
            }
            if (!changePhoneDialog.isShowing()) {
                changePhoneDialog.show();
            }
        }
    }

    /**
     * On reuse, the bill page's updateData is called before it is shown again, so it can refresh.
     */
    private void onClickBill() {
        if (fragmentListener != null) {
            if (billFragment == null) {
                billFragment = BillFragment.newInstance();
                billFragment.setIndex(getIndex() + 1);
                billFragment.setFragmentChangeListener(fragmentListener);
            } else {
                billFragment.updateData();
            }
            fragmentListener.onFragmentShow(billFragment);
        }
    }

    private void onClickAuth() {
        if (authDialog == null) {
            authDialog = new AuthDialog(getContext());
            authDialog.setListener(this);
        }
        if (!authDialog.isShowing()) {
            authDialog.show();
        }
    }

    private void onClickPassword() {
        if (changePasswordDialog == null) {
            changePasswordDialog = new ChangePasswordDialog(getContext());
            changePasswordDialog.setListener(this);
        }
        if (!changePasswordDialog.isShowing()) {
            changePasswordDialog.show();
        }
    }

    /**
     * Keeps its own coupons page instance, separate from the one WelfareFragment builds.
     */
    private void onClickCoupons() {
        if (fragmentListener != null) {
            if (couponsFragment == null) {
                couponsFragment = CouponsFragment.newInstance();
                couponsFragment.setIndex(getIndex() + 1);
                couponsFragment.setFragmentChangeListener(fragmentListener);
            }
            fragmentListener.onFragmentShow(couponsFragment);
        }
    }

    /**
     * Logs out through XYSDK using XYSDKConfig.activity, then leaves the page. getActivity() is
     * non-null only while the fragment is attached.
     */
    private void onClickExit() {
        XYSDK.logoutAccount(XYSDKConfig.activity, "SDK_LOGOUT_ACCOUNT");
        getActivity().onBackPressed();
    }

    /**
     * With a number, shows StringUtils' masked form in gray; without one, shows the "xy_no_bind"
     * string in red.
     */
    private void updatePhoneNumber() {
        if (!TextUtils.isEmpty(XYSDKConfig.currPhonenumber)) {
            phoneNumber.setText(StringUtils.getMaskPhoneNumber(XYSDKConfig.currPhonenumber));
            phoneNumber.setTextColor(getResources().getColor(MResource.getColorID(getContext(), "xy_gray")));
        } else {
            phoneNumber.setText(StringUtils.getString(getContext(), "xy_no_bind"));
            phoneNumber.setTextColor(getResources().getColor(MResource.getColorID(getContext(), "xy_red")));
        }
    }

    private void updateAuthStatus() {
        // XYSDKConfig.gameUserInfo is dereferenced without a null check, so it must be set before
        // this page is drawn. Authorized shows gray text and unauthorized shows blue.
        boolean isRealNameAuth = XYSDKConfig.gameUserInfo.isRealNameAuth();
        authStatus.setText(StringUtils.getString(getContext(), isRealNameAuth ? "xy_authorized" : "xy_unauthorized"));
        authStatus.setTextColor(getResources().getColor(MResource.getColorID(getContext(), isRealNameAuth ? "xy_gray" : "xy_common_blue")));
    }

    private void updateCouponsCount(int count) {
        // Appends the counter character 张, so a count of 3 shows as "3张".
        couponsCount.setText(String.valueOf(count) + "张");
    }

    private void requestCouponsCount() {
        // With a cached list of 5 coupons the label reads "5张" and no request is made. Only a null
        // cache leads to a server call with 0 and XYSDKConfig.VALID, and this method does not
        // store the response in the cache.
        List<CouponBaseBean> lstCoupons = XYSDKAccountData.getCouponsList();
        if (lstCoupons != null) {
            updateCouponsCount(lstCoupons.size());
        } else {
            //获取优惠券信息
            XYSDKInterface.getCoupons(0, XYSDKConfig.VALID, new BaseRequestListener<CouponOwnedInfo>() {
                @Override
                public void onSuccess(final CouponOwnedInfo response) {
                    // The label is set inside runOnUiThread of XYSDKConfig.activity, because view
                    // updates have to happen on the main thread.
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<CouponBaseBean> lstTickets = response.getTickets();
                            // A null ticket list and an empty one both show 0.
                            if (lstTickets != null && !lstTickets.isEmpty()) {
                                updateCouponsCount(lstTickets.size());
                            } else {
                                updateCouponsCount(0);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCancelAccount() {
        if (cancelAccountDialog == null) {
            cancelAccountDialog = new CancelAccountDialog(getContext());
            cancelAccountDialog.setListener(this);
        }
        if (!cancelAccountDialog.isShowing()) {
            cancelAccountDialog.show();
        }
    }

    @Override
    public void onRetrievePassword() {
        if (retrievePasswordDialog == null) {
            retrievePasswordDialog = new RetrievePasswordDialog(getContext());
        }
        if (!retrievePasswordDialog.isShowing()) {
            retrievePasswordDialog.show();
        }
    }

    @Override
    public void onChangeSuccess() {
        // Redraws the phone label from XYSDKConfig.currPhonenumber after a bind or change.
        updatePhoneNumber();
    }

    @Override
    public void onAuthSuccess() {
        // Rereads gameUserInfo so the status switches to authorized.
        updateAuthStatus();
    }

    @Override
    public void onExitAccount() {
        onClickExit();
    }
}
