/*
 * Full-screen center with a home page in the left container and a stack of further pages in the
 * right one. The home page is the user center fragment, or the payment page when the center opens
 * straight to payment. The first page is chosen from the "type" and "link" extras, both in
 * onCreate and again in onNewIntent. onFragmentShow and onFragmentHide keep fragmentMap as the
 * stack of right-side pages, with its last element on top: showing pushes a page or pops down to
 * it, and hiding removes a fragment and pops the last entry. Whatever becomes visible is then
 * refreshed. homeFragment and homePayFragment track the home pages and are never pushed onto the
 * stack. Tapping the background or a close-all request closes the center.
 */
package com.lorretra.xysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.listener.IFragmentChangeListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.fragment.NewPayFragment;
import com.lorretra.xysdk.ui.fragment.NewPayResultFragment;
import com.lorretra.xysdk.ui.fragment.PageFragment;
import com.lorretra.xysdk.ui.fragment.SdkCenterFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserCenterFragment;
import com.lorretra.xysdk.view.FloatWindowManager;

import java.util.ArrayList;
import java.util.List;

public class SdkUserCenterActivity extends FragmentActivity implements IFragmentChangeListener {
    private int fragmentContainerId;
    private int fragmentContainerRightId;
    private FrameLayout rightContainer;
    private FrameLayout fragmentContainer;
    private RelativeLayout rlBg;
    /**
     * Set whenever a user center fragment is shown, and cleared when the center closes through
     * onFragmentHide.
     */
    private SdkUserCenterFragment homeFragment;//首页
    /**
     * Set only when a payment page is added while no user center fragment is attached, so that
     * page sits on the left as the home page. It is null when payment opens on the right beside
     * the user center.
     */
    private NewPayFragment homePayFragment;//首页

    /**
     * Used as the stack of pages shown in the right container, with the top at the end.
     */
    private final List<PageFragment> fragmentMap = new ArrayList<>();

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_USER_CENTER = 0;
    public static final int TYPE_PAY_CENTER = 1;
    public static final int TYPE_FAST_TRACK = 2;
    public static final int TYPE_MESSAGE = 3;
    public static final int TYPE_EVENT = 4;

    private int type;
    private ArrayList<String> lstFastTrack;
    private String link = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored; the first page is always built anew from the intent.
        super.onCreate(null);
        type = getIntent().getIntExtra("type", TYPE_UNKNOWN);
        lstFastTrack = getIntent().getStringArrayListExtra("nextPage");
        // A missing extra gives null, and TextUtils.isEmpty treats null and "" alike, so both open
        // the plain user center.
        link = getIntent().getStringExtra("link");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(MResource.getLayId(this,"sdk_main_layout"));
        initView();
        animateShow();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    private void initView() {
        fragmentContainerId = MResource.getWidgetId(this,"container_left");
        fragmentContainerRightId = MResource.getWidgetId(this,"container_right");
        fragmentContainer = findViewById(fragmentContainerId);
        rightContainer = findViewById(MResource.getWidgetId(this,"container_right"));
        rlBg = findViewById(MResource.getWidgetId(this,"rl_bg"));
        rlBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeCenterView();
            }
        });

        // The payment type takes precedence, so type 1 with a link still opens the payment page.
        if (type == TYPE_PAY_CENTER) {
            //直接进入充值中心
            showPaymentCenter();
        } else if(TextUtils.isEmpty(link)){
            // 点击浮球进去的用户中心
            showUserCenter(null);
        }else{
            // 点击通知栏 用户中心（path） ，消息中心（ path&msgId）
            showUserCenter(link);
        }
    }

    /**
     * Returns null when the payment page sits on the right beside the user center, and after the
     * center closes.
     */
    public NewPayFragment getHomePayFragment() {
        return homePayFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent repeats the same page choice and shows the chosen page over what is already
        // displayed. Pages already in the stack are not cleared here.
        type = intent.getIntExtra("type", TYPE_UNKNOWN);
        lstFastTrack = intent.getStringArrayListExtra("nextPage");
        link = intent.getStringExtra("link");

        if (type == TYPE_PAY_CENTER) {
            //直接进入充值中心
            showPaymentCenter();
        } else if(TextUtils.isEmpty(link)){
            // 点击浮球进去的用户中心
            showUserCenter(null);
        }else{
            // 点击通知栏 用户中心（path） ，消息中心（ path&msgId）
            showUserCenter(link);
        }
    }

    /**
     * The link reaches the fragment as its "link" argument. It is null for the plain user center.
     */
    private void showUserCenter(String link) {
        Bundle bundle = new Bundle();
        bundle.putString("link", link);

        SdkUserCenterFragment sdkCenterFragment = new SdkUserCenterFragment();
        sdkCenterFragment.setArguments(bundle);
        sdkCenterFragment.setFragmentChangeListener(this);
        onFragmentShow(sdkCenterFragment);
    }

    private void showPaymentCenter() {
        NewPayFragment newPayFragment = NewPayFragment.newInstance();
        newPayFragment.setFragmentChangeListener(this);
        onFragmentShow(newPayFragment);
    }

    /**
     * Fades the left container in over 300 ms.
     */
    private void animateShow() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(300);
        fragmentContainer.startAnimation(animation);
    }

    /**
     * Same close rule as the other center: finish, then restore the floating window unless running
     * in "com.lorretra.market".
     */
    private void closeCenterView() {
        finish();
        if (!"com.lorretra.market".equals(getApplicationContext().getPackageName())) {
            FloatWindowManager.createSmallWindow(XYSDKConfig.activity);
        }
    }

    /**
     * When the stack is already empty, back just finishes, without restoring the floating window.
     * Otherwise it hides the top page and re-shows the new top. If that leaves the stack empty,
     * the activity stays open on the home page unless neither home page is set.
     */
    @Override
    public void onBackPressed() {
        if (!fragmentMap.isEmpty()) {
            onFragmentHide(fragmentMap.get(fragmentMap.size() - 1));
            //没处理完，要等onFragmentHide出栈后才能获取栈顶
            if (!fragmentMap.isEmpty())
                onFragmentShow(fragmentMap.get(fragmentMap.size() - 1));
            else {
                if(homeFragment==null&&homePayFragment==null) {
                    finish();
                }
            }
        } else {
            finish();
        }
    }


    /**
     * Sets the container for new fragments. A payment page goes left and becomes homePayFragment,
     * unless a user center fragment is attached, in which case it goes right. A payment result
     * goes right when there is no left payment page, and left otherwise. The user center goes
     * left, and every other page goes right. For example, with the user center open, both the
     * payment page and then its result land on the right.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            // 首页fragment存在时,payfragment放到右边位置
            if(targetFragment instanceof NewPayFragment){
                int containerId = fragmentContainerId;
                homePayFragment = (NewPayFragment) targetFragment;
                if(getSupportFragmentManager().getFragments() != null){
                    for(Fragment fragment : getSupportFragmentManager().getFragments()){
                        if(fragment instanceof SdkUserCenterFragment){
                            containerId = fragmentContainerRightId;
                            homePayFragment = null;
                            break;
                        }
                    }
                }
                fragmentTransaction.add(containerId, targetFragment);
            }else if(targetFragment instanceof NewPayResultFragment) {
                int containerId = homePayFragment == null ? fragmentContainerRightId : fragmentContainerId;
                fragmentTransaction.add(containerId, targetFragment);
            }else {
                int containerId = targetFragment instanceof SdkUserCenterFragment ? fragmentContainerId : fragmentContainerRightId;
                fragmentTransaction.add(containerId, targetFragment);
            }
            fragmentTransaction.addToBackStack(null);
        }else{
            fragmentTransaction.show(targetFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * The user center and the left payment page return early, so they never enter the stack. For a
     * page already in the stack, the pages above it are hidden one by one until it is on top: with
     * stack [A, B, C], showing A hides C, then B. The loop stops if it hides an SdkCenterFragment,
     * because that closes the center.
     */
    @Override
    public void onFragmentShow(PageFragment fragment) {
        //加入右边Fragment
        switchFragment(fragment);

        if(fragment instanceof SdkUserCenterFragment){
            homeFragment = (SdkUserCenterFragment) fragment;
            return;
        }

        if(homePayFragment == fragment){
            return;
        }

        if (fragmentMap.contains(fragment)) {
            while(fragmentMap.size() != 0) {
                if (fragmentMap.get(fragmentMap.size() - 1).equals(fragment)) {
                    return;
                }
                PageFragment top = fragmentMap.get(fragmentMap.size() - 1);
                onFragmentHide(top);
                if (top instanceof SdkCenterFragment) {
                    return;
                }
            }
        } else {
            fragmentMap.add(fragment);
        }
        // Reached only after a push, so the right container is made visible for the new page.
        if (fragmentMap.size() >= 1) {
            rightContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fragment is removed, not hidden. If the stack is empty or the fragment is an
     * SdkCenterFragment, the whole center closes and both home references are cleared. Otherwise
     * the last entry is popped whatever fragment was passed, so callers pass the top. When the
     * stack empties, the right container is hidden and the home pages refresh. Otherwise the new
     * top refreshes.
     */
    @Override
    public void onFragmentHide(PageFragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment).commit();
        if (fragmentMap.isEmpty() || fragment instanceof SdkCenterFragment) {
            homeFragment = null;
            homePayFragment = null;
            closeCenterView();
        } else {
            fragmentMap.remove(fragmentMap.size() - 1);
            if (fragmentMap.size() == 0) {
                rightContainer.setVisibility(View.GONE);
                if(homeFragment != null){
                    homeFragment.updateData();
                }
                if(homePayFragment != null){
                    homePayFragment.updateData();
                }
            } else {
                fragmentMap.get(fragmentMap.size() - 1).updateData();
            }
        }

    }

    @Override
    public void onFragmentCloseAll(PageFragment fragment) {
        // Ignores the given fragment and closes the center at once, restoring the floating window
        // under the same package rule.
        closeCenterView();
    }

    @Override
    public void onAction(int action, Object data) {

    }
}
