/*
 * Real-name verification dialog: it shows a name and ID number form, fetches any stored record,
 * and either shows that record masked and locked or lets the user submit a new one. initData first
 * checks the values cached from an earlier success; if both are set it just locks the form,
 * otherwise it queries the server. It wires focus highlights and the submit handler only when no
 * record comes back. saveIdInfo validates locally and sends the pair, and on success it masks and
 * locks the form through setSuccessStatus, sets a verification flag and notifies the
 * IChangeListener.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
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
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;

/**
 * 实名认证
 *
 */

public class AuthDialog extends BaseAlertDialog {

    private RelativeLayout nameContainer;
    private SDKEditView nameEdit;
    private RelativeLayout idContainer;
    private SDKEditView idEdit;
    private TextView text;
    private TextView closeBtn;
    private TextView submitBtn;

    /**
     * Optional; when null, a successful save still masks the form but skips the user flag update
     * and onAuthSuccess.
     */
    private IChangeListener listener;

    /**
     * Both are filled by setSuccessStatus: srcId holds the masked ID while srcName holds the plain
     * name. initData treats both being non-empty as already verified.
     */
    private String srcId;
    private String srcName;

    public AuthDialog(Context context) {
        super(context);
    }

    public void setListener(IChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(Window window) {
        nameContainer = (RelativeLayout) window.findViewById(MResource.getWidgetId(getContext(), "container_name"));
        nameEdit = (SDKEditView) window.findViewById(MResource.getWidgetId(getContext(), "et_name"));
        idContainer = (RelativeLayout) window.findViewById(MResource.getWidgetId(getContext(), "container_id"));
        idEdit = (SDKEditView) window.findViewById(MResource.getWidgetId(getContext(), "et_id"));
        text = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "tv_content"));

        closeBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_close"));
        submitBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(), "btn_submit"));
    }

    @Override
    protected void initListener() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initData() {
        // Only true once setSuccessStatus has run on this instance, so a later initData call skips
        // the fetch and keeps the masked values locked.
        if (!TextUtils.isEmpty(srcName) && !TextUtils.isEmpty(srcId)) {
            nameEdit.setEnabled(false);
            idEdit.setEnabled(false);
            submitBtn.setEnabled(false);
        } else {
            XYSDKInterface.getIdInfo(new BaseRequestListener<IdInfoBean>() {
                @Override
                public void onSuccess(final IdInfoBean response) {

                    // View work is posted to the UI thread of the shared activity, whatever thread
                    // delivers the callback.
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            String name = response.getIdcard().getName();
                            String idnumber = response.getIdcard().getIdnumber();
                            // A stored name and number mean the account is already verified, so
                            // they are shown masked. Otherwise the form stays editable and only
                            // now gets its focus highlights and submit handler. Until this fetch
                            // returns without a record, the submit button does nothing.
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idnumber)) {
                                setSuccessStatus(name, idnumber);
                            } else {
                                nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        nameContainer.setHovered(hasFocus);
                                    }
                                });
                                idEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        idContainer.setHovered(hasFocus);
                                    }
                                });
                                submitBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        saveIdInfo();
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    XYSDKConfig.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // A failed fetch leaves the form without a submit handler.
                            TipsUtils.showNetworkConnectError(getContext());
                        }
                    });
                }
            });
        }

        // Colours fixed character ranges of the layout's notice text: 0 to 5 gray, 5 to 17 theme
        // green, then gray from 17 up to but not including the last character. The text must be at
        // least 17 characters long or setSpan throws.
        SpannableStringBuilder spanStr = new SpannableStringBuilder(text.getText().toString());
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getContext().getResources().getColor(MResource.getColorId(getContext(), "xy_theme_green")));
        ForegroundColorSpan graySpan = new ForegroundColorSpan(getContext().getResources().getColor(MResource.getColorId(getContext(), "xy_gray")));
        spanStr.setSpan(graySpan, 0, 5, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(blueSpan, 5, 17, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(graySpan.getForegroundColor()), 17, text.length() - 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(spanStr);

    }

    /**
     * Masks the values for display. Every name character except the last becomes an asterisk, so
     * ABC shows as **C. The ID keeps its first and last characters, so 123456789012345678 shows as
     * 1, sixteen asterisks, then 8. The form is then locked and the clear icon hidden.
     */
    private void setSuccessStatus(String name, String idc) {
        if (!TextUtils.isEmpty(name)) {
            StringBuilder nameBuider = new StringBuilder();
            for (int i = 0; i < name.length() - 1; ++i) {
                nameBuider.append("*");
            }
            nameBuider.append(name.substring(name.length() - 1));
            nameEdit.setText(nameBuider);
            srcName = name;
        }
        if (!TextUtils.isEmpty(idc)) {
            StringBuilder idBuilder = new StringBuilder();
            idBuilder.append(idc.substring(0, 1));
            for (int i = 1; i < idc.length() - 1; ++i) {
                idBuilder.append("*");
            }
            idBuilder.append(idc.substring(idc.length() - 1));
            idEdit.setText(idBuilder);
            srcId = idBuilder.toString();
        }
        nameEdit.setEnabled(false);
        nameEdit.setClearIconVisible(false);
        idEdit.setEnabled(false);
        submitBtn.setEnabled(false);
    }

    private void saveIdInfo() {
        final String name = nameEdit.getText().toString();
        final String id = idEdit.getText().toString();
        // Checks run in this order and stop at the first failure, each shown as a centred tip that
        // closes after 2 seconds: an empty field, then a name under 2 characters, then an ID
        // number that IDCardUtil.isIDCard rejects.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            String msg = StringUtils.getString(getContext(), "xy_tips_id_error_1");
            TipsDialog dialog = new TipsDialog(getContext(), "XYTipsDialog");
            dialog.setDimAmount(0.25f).setAutoCloseTime(2000).setShowInCenter(true).showDialog(msg);
            return;
        } else if (name.length() < 2) {
            String msg = StringUtils.getString(getContext(), "xy_tips_id_error_3");
            TipsDialog dialog = new TipsDialog(getContext(), "XYTipsDialog");
            dialog.setDimAmount(0.25f).setAutoCloseTime(2000).setShowInCenter(true).showDialog(msg);
            return;
        } else if (!IDCardUtil.isIDCard(id)) {
            String msg = StringUtils.getString(getContext(), "xy_tips_id_error_2");
            TipsDialog dialog = new TipsDialog(getContext(), "XYTipsDialog");
            dialog.setDimAmount(0.25f).setAutoCloseTime(2000).setShowInCenter(true).showDialog(msg);
            return;
        }

        XYSDKInterface.saveIdInfo(name, id, new BaseRequestListener<BaseResultBean>() {
            @Override
            public void onSuccess(BaseResultBean response) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // OR-ing in 4 sets one bit and keeps the others, so a value of 1 becomes
                        // 5. This is done only when needVerifyId() returns true.
                        if (XYSDKConfig.needVerifyId()) {
                            XYSDKConfig.verifyid = XYSDKConfig.verifyid | 4;
                        }
                        // Passes the unmasked values; setSuccessStatus masks them before showing.
                        setSuccessStatus(name, id);
                        if (null != listener) {
                            XYSDKConfig.gameUserInfo.setUserflag(1);
                            listener.onAuthSuccess();
                        }
                        String msg = StringUtils.getString(getContext(), "xy_tips_id_success");
                        TipsDialog dialog = new TipsDialog(getContext(), "XYTipsDialog");
                        dialog.setDimAmount(0.25f).setAutoCloseTime(1000).setShowInCenter(true).showDialog(msg);
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, String message) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // RESULT_EXCEPTION maps to the network error text; any other failure code
                        // gets the generic unknown-error text.
                        String msg = StringUtils.getString(getContext(), errorCode == BaseRequestListener.RESULT_EXCEPTION
                                ? "xy_tips_network_connect_error" : "xy_tips_unknown_error");
                        TipsDialog dialog = new TipsDialog(getContext(), "XYTipsDialog");
                        dialog.setDimAmount(0.25f).setAutoCloseTime(2000).setShowInCenter(true).showDialog(msg);
                    }
                });
            }
        });

    }

    @Override
    public String getLayout() {
        return "xy_dialog_auth";
    }

}
