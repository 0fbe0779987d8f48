/*
 * Shows the real-name and ID form and either locks it with masked values or lets the user submit
 * new ones. initData asks the server for stored ID info only when this fragment holds no verified
 * name and ID yet. When both stored values are present, setSuccessStatus masks and locks the
 * fields. Otherwise the submit button is wired to saveIdInfo, which checks the input locally,
 * sends it to the server, and on success updates the shared XYSDKConfig state and notifies the
 * listener. Every server callback moves its view work onto XYSDKConfig.activity's UI thread before
 * touching the views that initView looked up.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.IdInfoBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.listener.IChangeListener;
import com.lorretra.xysdk.tools.IDCardUtil;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.ui.view.TipsDialog;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;

public class SdkUserIDAuthFragment extends PageFragment {

    /**
     * Both are set only by setSuccessStatus. srcName keeps the unmasked name, but srcId keeps the
     * masked ID string. Once both are non-empty, a later initData skips the server lookup and only
     * locks the fields.
     */
    private String srcName, srcId;
    private RelativeLayout nameContainer, idContainer;
    private SDKEditView nameEdit, idEdit;
    private TextView text, submitBtn;

    /**
     * Optional callback that receives onAuthSuccess only after the server accepts a submission; it
     * may stay null.
     */
    private IChangeListener listener;

    public void setListener(IChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_sdk_id_auth");
    }

    @Override
    protected void initView(View view) {
        nameContainer = view.findViewById(MResource.getWidgetId(getContext(), "container_name"));
        nameEdit = view.findViewById(MResource.getWidgetId(getContext(), "et_name"));

        idContainer = view.findViewById(MResource.getWidgetId(getContext(), "container_id"));
        idEdit = view.findViewById(MResource.getWidgetId(getContext(), "et_id"));

        text = view.findViewById(MResource.getWidgetId(getContext(), "tv_content"));
        submitBtn = view.findViewById(MResource.getWidgetId(getContext(), "btn_submit"));
    }

    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected void initData() {
        // Either value missing means this instance has not yet seen a verified identity, so the
        // server's record decides the form's state.
        if (TextUtils.isEmpty(srcName) || TextUtils.isEmpty(srcId)) {
            XYSDKInterface.getIdInfo(new BaseRequestListener<IdInfoBean>() {
                @Override
                public void onSuccess(IdInfoBean idInfoBean) {
                    // The view updates are posted to the activity's UI thread because they change
                    // the views from inside the request callback.
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String realName = idInfoBean.getIdcard().getName();
                            String idNumber = idInfoBean.getIdcard().getIdnumber();
                            // If either stored value is empty the form stays editable. The submit
                            // click listener is attached only here, after a successful lookup.
                            if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNumber)) {
                                submitBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        saveIdInfo();
                                    }
                                });
                            } else {
                                setSuccessStatus(realName, idNumber);
                            }
                        }
                    });

                }

                @Override
                public void onFailure(int code, final String msg) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TipsUtils.showNetworkConnectError(getContext());
                        }
                    });
                }
            });
        } else {
            // This instance already recorded a verified identity, so the masked text already in
            // the fields is kept and only made read-only.
            nameEdit.setEnabled(false);
            idEdit.setEnabled(false);
            submitBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Masks and locks the form. Every character of the name except the last becomes a star, so a
     * three-character name shows two stars and its last character. The ID keeps its first and last
     * characters with stars between them, so an 18-character ID shows 16 stars. A one-character
     * name loops zero times and shows unchanged.
     */
    private void setSuccessStatus(String realName, String idNumber) {
        if (!TextUtils.isEmpty(realName)) {
            StringBuilder nameStr = new StringBuilder();
            for (int i = 0; i < realName.length() - 1; i++) {
                nameStr.append("*");
            }
            nameStr.append(realName.substring(realName.length() - 1));
            nameEdit.setText(nameStr);
            srcName = realName;
        }
        if (!TextUtils.isEmpty(idNumber)) {
            StringBuilder idStr = new StringBuilder();
            idStr.append(idNumber.substring(0, 1));
            for (int i = 1; i < idNumber.length() - 1; i++) {
                idStr.append("*");
            }
            idStr.append(idNumber.substring(idNumber.length() - 1));
            idEdit.setText(idStr);
            // The masked string is stored here, unlike srcName, so srcId never holds the full ID
            // number.
            srcId = idStr.toString();
        }
        // Disabling the edits, hiding the clear icon and hiding the submit button leave the form
        // with no way to resubmit.
        nameEdit.setEnabled(false);
        nameEdit.setClearIconVisible(false);
        idEdit.setEnabled(false);
        submitBtn.setVisibility(View.GONE);
    }

    /**
     * Checks run in a fixed order and only the first failure is shown as an auto-closing tip: an
     * empty field first, then a name shorter than two characters, then an ID rejected by
     * IDCardUtil.isIDCard. Only input that passes all three is sent to the server.
     */
    private void saveIdInfo() {
        String name = nameEdit.getText().toString();
        final String id = idEdit.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            String tipsString = StringUtils.getString(getContext(), "xy_tips_id_error_1");
            new TipsDialog(getContext(), "XYTipsDialog")
                    .setDimAmount(0.25f).setAutoCloseTime(2000).setShowInCenter(true)
                    .showDialog(tipsString);
        } else {
            // Length is counted in Java chars, so a one-character name is rejected here.
            if (name.length() < 2) {
                String tipsString = StringUtils.getString(getContext(), "xy_tips_id_error_3");
                new TipsDialog(getContext(), "XYTipsDialog")
                        .setDimAmount(0.25f).setAutoCloseTime(2000).setShowInCenter(true)
                        .showDialog(tipsString);
            } else {
                if (!IDCardUtil.isIDCard(id)) {
                    String tipsString = StringUtils.getString(getContext(), "xy_tips_id_error_2");
                    new TipsDialog(getContext(), "XYTipsDialog")
                            .setDimAmount(0.25f).setAutoCloseTime(2000).setShowInCenter(true)
                            .showDialog(tipsString);
                } else {

                    // 提交参数到服务器
                    XYSDKInterface.saveIdInfo(name, id, new BaseRequestListener<BaseResultBean>() {
                        @Override
                        public void onSuccess(BaseResultBean baseResultBean) {
                            XYSDKConfig.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Bit 0x4 is ORed into verifyid only when needVerifyId()
                                    // reports it is needed, leaving the other bits as they are;
                                    // for example, a verifyid of 1 becomes 5.
                                    if (XYSDKConfig.needVerifyId()) {
                                        XYSDKConfig.verifyid = XYSDKConfig.verifyid | 0x4;
                                    }

                                    // The fields are masked and locked with the submitted values
                                    // before the listener runs, so whatever the listener does sees
                                    // the form already in its verified state.
                                    setSuccessStatus(name, id);
                                    // Sets the shared user flag to 1 after a successful save.
                                    XYSDKConfig.gameUserInfo.setUserflag(1);
                                    if (listener != null){
                                        listener.onAuthSuccess();
                                    }

                                    String tipsString = StringUtils.getString(getContext(), "xy_tips_id_success");
                                    new TipsDialog(getContext(), "XYTipsDialog")
                                            .setDimAmount(0.25f).setAutoCloseTime(1000).setShowInCenter(true)
                                            .showDialog(tipsString);
                                }
                            });

                        }

                        @Override
                        public void onFailure(final int code, String msg) {
                            XYSDKConfig.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // msg is the listener's own text (e.g. "rc错误: -1"), not the
                                    // server's, so a request exception shows the network tip and
                                    // any other failure the unknown-error tip.
                                    String tipsString = StringUtils.getString(getContext(),
                                            code == BaseRequestListener.RESULT_EXCEPTION
                                                    ? "xy_tips_network_connect_error" : "xy_tips_unknown_error");
                                    new TipsDialog(getContext(), "XYTipsDialog")
                                            .setDimAmount(0.25f).setAutoCloseTime(2000).setShowInCenter(true)
                                            .showDialog(tipsString);
                                }
                            });
                        }
                    });
                }
            }
        }

    }

    /**
     * All loading happens in initData, so this hook and updateData do nothing for this page.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected String logTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void updateData() {

    }
}
