/*
 * Shows the message list in a page fragment and fetches its contents once per fragment instance.
 * initView binds the list and loading view by resource name and attaches a MsgAdapter. When
 * loadData runs with the page prepared and not yet loaded, requestData shows the loading view and
 * asks XYSDKInterface for messages under the host app's package name. Each callback switches to
 * the UI thread of XYSDKConfig.activity, then fills the adapter or shows a network-error or
 * no-data state.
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

/** 消息容器 */
public class SdkMessageFragment extends PageFragment {

  private ListView listView;
  private MsgAdapter msgAdapter;
  private LoadingView loadingView;

  /**
   * Arguments are set to an empty Bundle, so getParameter has nothing to read.
   */
  public static SdkMessageFragment newInstance() {
    Bundle fragmentBundle = new Bundle();
    SdkMessageFragment fragment = new SdkMessageFragment();
    fragment.setArguments(fragmentBundle);
    return fragment;
  }

  @Override
  protected int layoutId() {
    return MResource.getLayId(mContext, "xy_fragment_message_new");
  }

  @Override
  protected void initView(View view) {
    // View ids are resolved by name at runtime through MResource rather than from a generated R
    // class.
    listView = (ListView) view.findViewById(MResource.getWidgetId(mContext, "lv_msg"));
    loadingView = (LoadingView) view.findViewById(MResource.getWidgetId(mContext, "loading_view"));
    msgAdapter = new MsgAdapter(mContext);
    listView.setAdapter(msgAdapter);
  }

  @Override
  protected void initData() {}

  @Override
  protected String logTag() {
    return SdkMessageFragment.class.getName();
  }

  @Override
  protected void loadData() {
    // isFirstLoad is cleared right after the request starts, so a failed request is not retried by
    // later loadData calls.
    if (isPrepared && isFirstLoad) {
      requestData();
      isFirstLoad = false;
    }
  }

  /** 请求消息 */
  private void requestData() {
    this.loadingView.showLoading();
    XYSDKInterface.getMessage(
        getContext().getPackageName(),
        new BaseRequestListener<MsgInfoBean>() {
          @Override
          public void onSuccess(final MsgInfoBean response) {
            // View updates must run on the main thread, so the result handling is posted there.
            XYSDKConfig.activity.runOnUiThread(
                new Runnable() {
                  @Override
                  public void run() {
                    List<MsgInfoBean.Info> infoList = response.getMsg();
                    // A null or empty list is handled the same way as having no messages.
                    if (infoList != null && !infoList.isEmpty()) {
                      loadingView.dismiss();
                      msgAdapter.addAll(infoList, true);
                    } else {
                      showNoDataView();
                    }
                  }
                });
          }

          @Override
          public void onFailure(final int errorCode, String errorMsg) {
            XYSDKConfig.activity.runOnUiThread(
                new Runnable() {
                  @Override
                  public void run() {
                    // Error code 1 shows the network error; any other code, such as 2, shows the
                    // no-data view.
                    if (1 == errorCode) {
                      showNetworkError();
                    } else {
                      showNoDataView();
                    }
                  }
                });
          }
        });
  }

  /** 网络异常 */
  private void showNetworkError() {
    // The list is hidden so that only the loading view's state is visible.
    this.listView.setVisibility(View.GONE);
    this.loadingView.showError();
  }

  /** 没有数据 */
  private void showNoDataView() {
    this.listView.setVisibility(View.GONE);
    this.loadingView.showNoData("xy_no_message", "xy_list_empty_bg");
  }

  @Override
  public void updateData() {}

  @Override
  protected void getParameter(Bundle bundle) {}
}
