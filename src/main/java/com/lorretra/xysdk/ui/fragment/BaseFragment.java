/*
 * Base for SDK pages built on a fixed order of steps. onAttach stores the context and onCreate
 * passes arguments to getParameter. onCreateView inflates the layout once, moves it below the
 * status bar, then runs init, initView, back-button wiring, initData and loadData.
 * setUserVisibleHint compares the visible hint with the last value it saw and calls onVisible,
 * which loads data again, or onInvisible only when that changes.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.lorretra.xysdk.tools.MResource;

public abstract class BaseFragment extends Fragment {
    /**
     * Becomes true after the first onCreateView and is not reset in this class.
     */
    public boolean isPrepared = false;
    public boolean isFirstLoad = true;
    /**
     * Last visibility seen, used to detect changes rather than repeated hints.
     */
    protected boolean isVisible = false;

    /**
     * Set in onAttach; the MResource lookups in onCreateView depend on it.
     */
    public Context mContext;
    private View root;
    /**
     * Optional view with id "iv_back"; null when the layout has none.
     */
    View btnBack;

    // 第一步，获取Fragment页面的参数
    protected abstract void getParameter(Bundle args);

    // 第二步：布局id
    protected abstract int layoutId();

    // 第三步，初始化布局
    protected abstract void initView(View view);

    // 第四步，初始化数据
    protected abstract void initData();

    // 加载数据（创建视图后及页面变为可见时调用）
    protected abstract void loadData();

    // 刷新数据，默认空实现
    public void refreshData() {

    }

    protected abstract String logTag();

    protected void init() {
        Log.d(logTag(), "init");
    }

    protected void onInvisible() {
        Log.d(logTag(), "onInvisible");
    }

    protected void onVisible() {
        Log.d(logTag(), "onVisible and load data");
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(logTag(), "onAttach");
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通用处理
        Bundle args = getArguments();
        if (args != null) {
            getParameter(args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated and moved below the status bar once per instance, and returned again
        // on later view creations.
        boolean inflated = root == null;
        if (inflated) {
            root = inflater.inflate(layoutId(), container, false);
        }

        // 给状态栏腾出高度
        if (inflated && root instanceof LinearLayout) {
            // A LinearLayout root gets the status bar height added to its top padding, e.g. 10 px
            // plus 63 px gives 73 px; doing this only after inflation keeps repeat view creations
            // from adding it again.
            root.setPadding(root.getPaddingLeft(), getStatusBarHeight() + root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom());
        } else if (inflated && root instanceof RelativeLayout) {  //带有一个标题栏的页面
            // A RelativeLayout root moves only the title_container view down, by adding to its top
            // margin.
            View titleContainer = root.findViewById(MResource.getWidgetId(mContext, "title_container"));
            if (titleContainer != null) {
                try {
                    // Throws ClassCastException if the title container's params are not
                    // RelativeLayout params; it is caught and printed, and the margin is left as
                    // is.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
                    layoutParams.topMargin += getStatusBarHeight();
                    titleContainer.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // These steps run on every view creation, even when the root is reused.
        init();
        initView(root);
        // A clickable root consumes touches so views beneath the page do not get them.
        root.setClickable(true);  //防止点穿
        btnBack = root.findViewById(MResource.getWidgetId(mContext, "iv_back"));
        if (null != btnBack) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back icon goes through the activity's back handling.
                    getActivity().onBackPressed();
                }
            });
        }
        initData();
        isPrepared = true;
        // Data loads here and again in onVisible, so a page can load twice.
        loadData();
        return root;
    }

    /**
     * 获得状态栏的高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension; when absent the height is 0 and no space
        // is added.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(logTag(), "setUserVisibleHint： " + isVisibleToUser);
        Log.d(logTag(), "getUserVisibleHint： " + getUserVisibleHint());
        // 从不可见切换到可见时，调用onVisible加载数据
        if (!isVisible && getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else if (isVisible && !getUserVisibleHint()) { // 从可见切换到不可见时，会调用onInvisible方法
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(logTag(), "onDestroyView");
        // 重置首次加载状态
        isFirstLoad = true;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(logTag(), "onDetach");
    }
}
