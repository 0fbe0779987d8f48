/*
 * Handles changing the signed-in user's password from the old password, a new one and a repeat of
 * the new one, and also opens the cancel-account and forgot-password pages. Navigation goes
 * through the inherited fragmentListener: each link builds a new page, hands it the same listener
 * and asks the listener to show it. The finish button runs requestData, which checks the three
 * fields locally before calling changePassword and, on success, updates the stored login for
 * XYSDKConfig.currUsername.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.utils.TipsUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码容器
 */
public class SdkUserChangePWDFragment extends PageFragment {
    private RelativeLayout oldContainer;
    private EditText oldEdit;
    private RelativeLayout newContainer;
    private RelativeLayout twiceContainer;
    private EditText newEdit;
    private EditText twiceEdit;
    private ImageView closeBtn;
    private TextView cancelAccountBtn;
    private TextView forgetBtn;
    private TextView finishBtn;

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_sdk_change_password");
    }

    @Override
    protected void initView(View view) {
        oldContainer = view.findViewById(MResource.getWidgetId(getContext(), "container_old"));
        oldEdit = view.findViewById(MResource.getWidgetId(getContext(), "et_old"));
        newContainer = view.findViewById(MResource.getWidgetId(getContext(), "container_new"));
        newEdit = view.findViewById(MResource.getWidgetId(getContext(), "et_new"));
        twiceContainer = view.findViewById(MResource.getWidgetId(getContext(), "container_twice"));
        twiceEdit = view.findViewById(MResource.getWidgetId(getContext(), "et_twice"));
        closeBtn = view.findViewById(MResource.getWidgetId(getContext(), "btn_close"));
        cancelAccountBtn = view.findViewById(MResource.getWidgetId(getContext(), "btn_cancel_account"));
        forgetBtn = view.findViewById(MResource.getWidgetId(getContext(), "btn_forget"));
        finishBtn = view.findViewById(MResource.getWidgetId(getContext(), "btn_finish"));
    }

    @Override
    protected void initData() {
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        cancelAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new page instance is created per tap and given this page's fragmentListener so
                // it can navigate onward in turn.
                SdkUserCancelAccountFragment cancelAccountFragment = new SdkUserCancelAccountFragment();
                cancelAccountFragment.setFragmentChangeListener(fragmentListener);
                fragmentListener.onFragmentShow(cancelAccountFragment);
            }
        });
        forgetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUserChangeForgetPwdFragment forgetPwdFragment = new SdkUserChangeForgetPwdFragment();
                forgetPwdFragment.setFragmentChangeListener(fragmentListener);
                fragmentListener.onFragmentShow(forgetPwdFragment);
            }
        });
    }

    // 请求提交数据服务器
    private void requestData() {
        // All three fields are read once, so edits made after the tap do not reach the request.
        final String oldStr = oldEdit.getText().toString(), newStr = newEdit.getText().toString(), twiceStr = twiceEdit.getText().toString();

        // Any empty field stops with one combined tip before the match or format checks run.
        if (TextUtils.isEmpty(oldStr) || TextUtils.isEmpty(newStr) || TextUtils.isEmpty(twiceStr)) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_pls_fill_all_info");
            return;
        }
        // Match is tested before format: new abc123 with repeat abc124 gives the mismatch tip even
        // though both would pass the pattern.
        if (!newStr.equals(twiceStr)) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_new_password_no_match");
            return;
        }
        // Only the new password is checked: 6 to 18 letters, digits, underscore, slash or dot, so
        // abc.123 passes and abc 123 fails on the space. The old password goes to the server as
        // typed.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
        Matcher matcher = pattern.matcher(newStr);
        if (!matcher.matches()) {
            TipsUtils.showCenterTipsById(getContext(), "xy_tips_password_format_error");
            return;
        }
        // Counted before the request, so failed changes are recorded too.
        XYSDKStatistics.clickStatistics(getContext(),"changepassword","20","");
        XYSDKInterface.changePassword(oldStr, newStr, new BaseRequestListener<BaseResultBean>() {
            @Override
            public void onSuccess(final BaseResultBean baseBean) {
                // The result is posted to XYSDKConfig.activity's UI thread before any tip is
                // shown, since tips touch views.
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // rc 0 saves the new login; -4 shows the old-password error; every other
                        // rc shows the unknown error.
                        switch (baseBean.getRc()) {
                            case 0:// 0 更改成功
                                // Keyed by currUsername, whereas the forgot-password page keys the
                                // same store by phone; the value is the get32MD5Str result of the
                                // new password.
                                AccountManage.setAccountOrder(XYSDKConfig.currUsername, FunctionHelper.get32MD5Str(newStr));
                                TipsUtils.showCenterTipsById(getContext(), "xy_tips_change_password_success", new TipsCallbackListener() {
                                    @Override
                                    public void onTipsFinished() {
                                    }
                                });
                                break;
                            case -4://-4旧密码验证失败
                                TipsUtils.showCenterTipsById(getContext(), "xy_tips_old_password_error");
                                break;
                            default:
                                TipsUtils.showUnknownError(getContext());
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipsUtils.showNetworkConnectError(getContext());
                    }
                });
            }
        });
    }

    @Override
    protected String logTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void updateData() {

    }
}
