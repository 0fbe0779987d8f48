/*
 * Transparent-themed dialog listing the coupons a player was given. updateData turns string maps
 * into CouponBaseBean objects, and addData passes them to a non-selectable CouponsAdapter and sets
 * the count line. show logs a statistics event and starts a 5-second timer that dismisses the
 * dialog. dismiss cancels that timer; when the dialog was opened with isLogin true, it either
 * launches IDActivity for verification or reports login result 200 before closing. couponsAdapter
 * is created in initData, so the data methods need initData to have run first.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.adapter.CouponsAdapter;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.common.CountDownTimer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PushCouponsDialog extends BaseAlertDialog {

    private TextView closeBtn;

    private ListView listView;

    private TextView count;

    private CouponsAdapter couponsAdapter;

    private CountDownTimer downTimer;

    /**
     * Set only through updateData(data, isLogin) and read in dismiss to decide whether the login
     * flow continues.
     */
    private Boolean isLogin = false;

    public PushCouponsDialog(Context context) {
        super(context,"XYSDKHintDialogTransparent");
    }

    @Override
    public void initView(Window window) {
        count = (TextView) window.findViewById(MResource.getWidgetId(getContext(),"tv_count"));
        closeBtn = (TextView) window.findViewById(MResource.getWidgetId(getContext(),"btn_close"));
        listView = (ListView) window.findViewById(MResource.getWidgetId(getContext(),"lv_coupons"));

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
        couponsAdapter = new CouponsAdapter(getContext());
        listView.setAdapter(couponsAdapter);
        couponsAdapter.setCanSelect(false);
    }

    public void addData(List<CouponBaseBean> couponBaseBeans) {
        couponsAdapter.addAll(couponBaseBeans,true);
        // The count uses the size of this batch, e.g. 3 coupons shows "获得3张优惠券" (got 3 coupons),
        // not the adapter's total.
        count.setText("获得" + couponBaseBeans.size() + "张优惠券");

    }

    public void updateData(ArrayList<Map<String, String>> data,boolean isLogin) {
        this.isLogin = isLogin;
        updateData(data);
    }

    public void updateData(ArrayList<Map<String, String>> data) {
        LinkedList<CouponBaseBean> couponBaseBeans = new LinkedList<>();
        // Missing or empty numeric entries keep the bean's defaults, and "ticketid" supplies the
        // id. A non-numeric string makes Integer.parseInt throw NumberFormatException out of this
        // method, so no coupons reach the adapter.
        for (Map<String, String> map : data) {
            CouponBaseBean couponBaseBean = new CouponBaseBean();
            couponBaseBean.setName(map.get("name"));
            couponBaseBean.setCategory(map.get("category"));
            couponBaseBean.setLimittype(map.get("limittype"));
            String over = map.get("overamount");
            if (!TextUtils.isEmpty(over)){
                couponBaseBean.setOveramount(Integer.parseInt(over));
            }

            String reduce = map.get("reduceamount");
            if (!TextUtils.isEmpty(reduce)){
                couponBaseBean.setReduceamount(Integer.parseInt(reduce));
            }
            String rate = map.get("rate");
            if (!TextUtils.isEmpty(rate)){
                couponBaseBean.setRate(Integer.parseInt(rate));
            }
            String endDate = map.get("enddate");
            if (!TextUtils.isEmpty(endDate)){
                couponBaseBean.setEnddate(Integer.parseInt(endDate));
            }
            String id = map.get("ticketid");
            if (!TextUtils.isEmpty(id)){
                couponBaseBean.setId(Integer.parseInt(id));
            }
            couponBaseBeans.add(couponBaseBean);
        }
        addData(couponBaseBeans);
    }

    @Override
    public void show() {
        super.show();
        XYSDKStatistics.detailStatistics(getContext(),"coupon_login","login");
        // onFinish fires after 5000 ms and dismisses; the 1000 ms ticks do nothing.
        downTimer = new CountDownTimer(5000L,1000L){
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismiss();
            }
        }.start();
    }

    @Override
    public void dismiss() {
        // Cancelling first stops the timer from calling dismiss again after a manual close;
        // nulling it lets a later show start a fresh one.
        if (downTimer != null){
            downTimer.cancel();
            downTimer = null;
        }
        if (isLogin) {
            // When verification is needed, IDActivity is started from XYSDKConfig.activity with
            // parent "couponsDialog-ID" and type 3; otherwise the login callback gets 200 at once.
            if (XYSDKConfig.needVerifyId()){
                Intent intent = new Intent(XYSDKConfig.activity, IDActivity.class);
                intent.putExtra("parent","couponsDialog-ID");
                intent.putExtra("type",3);
                XYSDKConfig.activity.startActivity(intent);
            }else{
                XYSDKConfig.onLoginCallback(200);
            }
        }
        super.dismiss();
    }

    @Override
    public  String getLayout() {
        return "xy_dialog_push_coupons";
    }
}
