/*
 * Full-screen center that opens either the user center or the payment page, chosen by the "type"
 * intent extra, then manages a chain of PageFragments in the left container. onFragmentShow adds
 * or re-shows a page, makes it topFragment and files it in fragmentMap under its getIndex().
 * onFragmentHide hides a page and makes the page at the index one lower the new top, refreshing
 * it. Hiding the page at index 0 closes the center. The right-hand view, visible only in
 * landscape, closes the center when tapped.
 */
package com.lorretra.xysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.listener.IFragmentChangeListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.fragment.NewPayFragment;
import com.lorretra.xysdk.ui.fragment.PageFragment;
import com.lorretra.xysdk.ui.fragment.SdkCenterFragment;
import com.lorretra.xysdk.utils.DevicesInfoUtils;
import com.lorretra.xysdk.view.FloatWindowManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SdkCenterActivity extends FragmentActivity implements IFragmentChangeListener {
    private int fragmentContainerId;
    private FrameLayout fragmentContainer;
    /**
     * The page the back key acts on. It is null after the index 0 page is hidden, or when no page
     * exists one index below a hidden page.
     */
    private PageFragment topFragment;
    /**
     * Keyed by page index, so showing a page whose index is already present replaces the earlier
     * entry.
     */
    private final HashMap<Integer, PageFragment> fragmentMap = new HashMap<>();

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_USER_CENTER = 0;
    public static final int TYPE_PAY_CENTER = 1;
    public static final int TYPE_FAST_TRACK = 2;

    private int type;
    private ArrayList<String> lstFastTrack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type and lstFastTrack are read before initView, which picks the first page from them.
        type = getIntent().getIntExtra("type", TYPE_UNKNOWN);
        lstFastTrack = getIntent().getStringArrayListExtra("nextPage");
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(MResource.getLayId(this,"xy_main_layout"));
        initView();
        animateShow();
    }

    private void initView() {
        fragmentContainerId = MResource.getWidgetId(this,"container_left");
        fragmentContainer = findViewById(fragmentContainerId);
        LinearLayout rightView = findViewById(MResource.getWidgetId(this,"container_right"));
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeCenterView();
            }
        });
        //横屏状态
        if(DevicesInfoUtils.isLandscape(SdkCenterActivity.this)){
            rightView.setVisibility(View.VISIBLE);
        }else{
            rightView.setVisibility(View.GONE);
        }

        // TYPE_UNKNOWN, or any value without a case, shows no page and leaves the container empty.
        // TYPE_USER_CENTER passes a null list to the user center, and TYPE_FAST_TRACK passes the
        // "nextPage" list.
        switch (type) {

            case TYPE_UNKNOWN:
                break;
            case TYPE_USER_CENTER:
                // 点击浮球进去的用户中心
                showUserCenter(null);
                break;
            case TYPE_PAY_CENTER:
                //直接进入充值中心
                showPaymentCenter();
                break;
            case TYPE_FAST_TRACK:
                showUserCenter(lstFastTrack);
                break;
        }
    }

    private void showUserCenter(ArrayList<String> lstFastTrack) {
        SdkCenterFragment sdkCenterFragment = SdkCenterFragment.newInstance(lstFastTrack);
        sdkCenterFragment.setFragmentChangeListener(this);
        onFragmentShow(sdkCenterFragment);
    }

    private void showPaymentCenter() {
        NewPayFragment newPayFragment = NewPayFragment.newInstance();
        newPayFragment.setFragmentChangeListener(this);
        onFragmentShow(newPayFragment);
    }

    private void animateShow() {
        // Slides the left container in from one full width to its left, over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        fragmentContainer.startAnimation(animation);
    }

    /**
     * After finishing, the small floating window is restored unless the host package is
     * "com.lorretra.market".
     */
    private void closeCenterView() {
        finish();
        if(!"com.lorretra.market".equals(getApplicationContext().getPackageName())) {
            FloatWindowManager.createSmallWindow(XYSDKConfig.activity);
        }
    }

    @Override
    public void onBackPressed() {
        // Back hides the current top page through onFragmentHide rather than popping the fragment
        // back stack. The activity finishes only when no top page is set.
        if (topFragment != null) {
            onFragmentHide(topFragment);
        } else {
            finish();
        }
    }

    /**
     * A fragment not yet added is added and put on the back stack. One already added, such as a
     * page hidden earlier, is only shown again, so it is never added twice.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            fragmentTransaction.add(fragmentContainerId, targetFragment);
            fragmentTransaction.addToBackStack(null);
        }else{
            fragmentTransaction.show(targetFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onFragmentShow(PageFragment topFragment) {
        switchFragment(topFragment);
        this.topFragment = topFragment;
        fragmentMap.put(topFragment.getIndex(), topFragment);
    }

    @Override
    public void onFragmentHide(PageFragment fragment) {
        // The page is hidden, not removed, so it keeps its state and switchFragment can show it
        // again. For example, hiding index 2 makes the entry at index 1 the top and calls its
        // updateData. If index 1 has no entry, topFragment becomes null and the next back press
        // finishes.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(fragment).commit();
        int index = fragment.getIndex();
        if(index == 0) {
            topFragment = null;
            closeCenterView();
        } else {
            topFragment = fragmentMap.get(index - 1);
            if(topFragment != null) {
                topFragment.updateData();
            }
        }
    }

    @Override
    public void onFragmentCloseAll(PageFragment fragment) {

    }

    @Override
    public void onAction(int action, Object data) {

    }
}
