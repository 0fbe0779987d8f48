/*
 * Builds an account settings page on the SDK's PageFragment. initView only looks up the rows and
 * labels. initData then fills in the app version, a masked phone number and the real-name status
 * from XYSDKConfig, and attaches the click handlers. The phone, ID-auth and password rows send a
 * logged-out user to the SDK login view; otherwise they create their SDK page once, keep it in a
 * field and show it through fragmentListener. The update row reports action 1 to fragmentListener,
 * and the logout row asks for confirmation before logging out and leaving.
 */
package com.lorretra.xymarket.mobile.ui.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.listener.IChangeListener;
import com.lorretra.xysdk.ui.fragment.PageFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserChangePWDFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserChangePhoneFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserIDAuthFragment;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.utils.StringUtils;

public class SettingFragment extends PageFragment {

    private View llPhone;
    private View llAuth;
    private View llPwd;
    private View llUpdate;
    private TextView tvCheckUpdate;
    private View llLogout;
    private TextView tvPhone;
    private TextView tvRealName;
    /**
     * Created on the first logout click and reused after that.
     */
    private CommonEnsureDialog commonEnsureDialog;

    /**
     * Each sub-page is created on its first click, registered with fragmentListener once, and
     * reused on later clicks.
     */
    private SdkUserChangePhoneFragment sdkUserChangePhoneFragment;
    private SdkUserIDAuthFragment sdkUserIDAuthFragment;
    private SdkUserChangePWDFragment sdkUserChangePWDFragment;
    @Override
    protected int layoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void initView(View rootView) {
        llPhone = rootView.findViewById(R.id.ll_change_phone);
        llAuth = rootView.findViewById(R.id.ll_auth);
        llPwd = rootView.findViewById(R.id.ll_change_pwd);
        llUpdate = rootView.findViewById(R.id.ll_check_update);
        llLogout = rootView.findViewById(R.id.ll_logout);

        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        tvRealName = (TextView) rootView.findViewById(R.id.tv_realname);
        tvCheckUpdate = (TextView) rootView.findViewById(R.id.tv_check_update);
        return;
    }

    @Override
    protected void initData() {
        if (tvCheckUpdate != null) {
            // Prefixes the version name with "v", so a versionName of 1.2 shows as v1.2.
            tvCheckUpdate.setText("v" + getAppVersionName(tvCheckUpdate.getContext()));
        }
        // Keeps the first three characters and those from index 7 on, and masks the rest: an
        // 11-character value abcdefghijk becomes abc****hijk. The value needs at least 7
        // characters, or substring throws.
        if (XYSDKConfig.currPhonenumber != null && !XYSDKConfig.currPhonenumber.isEmpty())
            tvPhone.setText(XYSDKConfig.currPhonenumber.substring(0, 3) + "****" + XYSDKConfig.currPhonenumber.substring(7));

        // Read once here. After this, the label changes only through the auth page's onAuthSuccess
        // callback.
        boolean isRealName = XYSDKConfig.gameUserInfo.isRealNameAuth();

        tvRealName.setText((StringUtils.getString(getContext(),isRealName ? "xy_authorized" : "xy_unauthorized")));

        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user is sent to the login view, and no page is created or shown.
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }
                if (sdkUserChangePhoneFragment == null) {
                    sdkUserChangePhoneFragment = new SdkUserChangePhoneFragment();
                    sdkUserChangePhoneFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(sdkUserChangePhoneFragment);
            }
        });

        llAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }
                if (sdkUserIDAuthFragment == null) {
                    sdkUserIDAuthFragment = new SdkUserIDAuthFragment();
                    sdkUserIDAuthFragment.setFragmentChangeListener(fragmentListener);
                    // The page stays under the check and is not created again on back, so the
                    // row is set when the check succeeds.
                    sdkUserIDAuthFragment.setListener(new IChangeListener() {
                        @Override
                        public void onAuthSuccess() {
                            tvRealName.setText(StringUtils.getString(getContext(), "xy_authorized"));
                        }

                        @Override
                        public void onChangeSuccess() {
                        }
                    });
                }
                fragmentListener.onFragmentShow(sdkUserIDAuthFragment);
            }
        });
        llPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!XYSDKConfig.isLogin) {
                    XYSDK.showLoginView(getActivity());
                    return;
                }
                if (sdkUserChangePWDFragment == null) {
                    sdkUserChangePWDFragment = new SdkUserChangePWDFragment();
                    sdkUserChangePWDFragment.setFragmentChangeListener(fragmentListener);
                }
                fragmentListener.onFragmentShow(sdkUserChangePWDFragment);
            }
        });
        llUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The update check is left to the host through action code 1, with no payload.
                fragmentListener.onAction(1, null);
            }
        });
        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a logged-in account, the click does nothing.
                if (!XYSDKConfig.isLogin) {
                    return;
                }
                if (commonEnsureDialog == null) {
                    commonEnsureDialog = new CommonEnsureDialog(getContext());
                }
                // The isShowing guard stops a second click from showing the open dialog again. The
                // message and the confirm handler are set again each time the dialog is shown.
                if (!commonEnsureDialog.isShowing()) {
                    commonEnsureDialog.show();
                    commonEnsureDialog.getContentView().setText("是否退出登录");
                    commonEnsureDialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming logs out with the tag SDK_LOGOUT_ACCOUNT, closes the
                            // dialog, then leaves the page through the activity's back handling.
                            XYSDK.logoutAccount(getContext(), "SDK_LOGOUT_ACCOUNT");
                            commonEnsureDialog.dismiss();
                            getActivity().onBackPressed();
                        }
                    });
                }
            }
        });
    }


    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected String logTag() {
        return SettingFragment.class.getName();
    }


    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected void loadData() {
        // Runs requestData only once, and only after the base class has set isPrepared.
        // isFirstLoad is cleared right after, so later calls do nothing.
        if (isPrepared && isFirstLoad) {
            requestData();
            isFirstLoad = false;
        }
    }

    private void requestData() {

    }

    private void showNoDataView() {

    }

    private void showNetworkError() {

    }

    @Override
    public void updateData() {

    }

    /**
     * Reads versionName of this app's own package from PackageManager. It returns null when the
     * lookup throws NameNotFoundException.
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {

            PackageManager pm = context.getPackageManager();

            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
            return null;
        }
        return versionName;
    }

}
