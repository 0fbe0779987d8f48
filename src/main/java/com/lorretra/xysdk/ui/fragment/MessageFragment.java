/*
 * Shows announcement messages fetched from the server in a ListView, with a LoadingView covering
 * the loading, empty and error states. initView attaches an empty MsgAdapter. loadData starts
 * requestData only while both isPrepared and isFirstLoad hold. requestData posts each result to
 * the UI thread of XYSDKConfig.activity, where it either fills the adapter or switches to the
 * no-data or error state.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorretra.xysdk.bean.MsgInfoBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.adapter.MsgAdapter;
import com.lorretra.xysdk.ui.view.LoadingView;

import java.util.List;

/**
 * 消息列表界面
 */
public class MessageFragment extends PageFragment {
    private ListView listView;
    private MsgAdapter msgAdapter;
    private LoadingView loadingView;

    public static MessageFragment newInstance() {
        Bundle bundle = new Bundle();
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    @Override
    public void updateData() {

    }

    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected int layoutId() {
        return MResource.getLayId(mContext, "xy_fragment_message");
    }

    @Override
    protected void initView(View rootView) {
        listView = (ListView) rootView.findViewById(MResource.getWidgetId(mContext, "lv_msg"));
        loadingView = (LoadingView) rootView.findViewById(MResource.getWidgetId(mContext, "loading_view"));
        msgAdapter = new MsgAdapter(mContext);
        listView.setAdapter(msgAdapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        // isFirstLoad is cleared once the request starts, so later loadData calls do not fetch
        // again, even after a failed first request.
        if (isPrepared && isFirstLoad) {
            requestData();
            isFirstLoad = false;
        }
    }


    protected String logTag() {
        return MessageFragment.class.getName();
    }

    /**
     * 加载公告消息数据
     */
    private void requestData() {
        // The spinner stays up until one of the callbacks below replaces it with the list, the
        // no-data view or the error view.
        loadingView.showLoading();
        XYSDKInterface.getMessage(mContext.getApplicationContext().getPackageName(), new BaseRequestListener<MsgInfoBean>() {
            @Override
            public void onSuccess(final MsgInfoBean msgInfoBean) {
                // The list and loading views are only changed inside a Runnable run on the UI
                // thread of XYSDKConfig.activity.
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<MsgInfoBean.Info> lstData = msgInfoBean.getMsg();
                        // A null or empty message list counts as no data, not as a failure.
                        if (null != lstData && !lstData.isEmpty()) {
                            loadingView.dismiss();
                            msgAdapter.addAll(lstData, true);
                        } else {
                            showNoDataView();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, String errorMsg) {
                XYSDKConfig.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 1 表示网络错误
                        if (1 == errorCode) {
                            showNetworkError();
                        } else {
                            // Every error code other than 1 shows the same empty state as a
                            // successful reply with no messages.
                            showNoDataView();
                        }

                    }
                });


            }
        });
    }

    /**
     * 显示网络错误View
     */
    private void showNetworkError() {
        // Hides the list so only the LoadingView's error state remains visible.
        listView.setVisibility(View.GONE);
        loadingView.showError();
    }

    /**
     * 显示无消息数据
     */
    private void showNoDataView() {
        listView.setVisibility(View.GONE);
        // Hides the list and hands the LoadingView the resource names of the empty-state text and
        // image.
        loadingView.showNoData("xy_no_message", "xy_list_empty_bg");
    }
}
