/*
 * Full-screen activity that shows a queue of PageFragments one at a time, taking the queue from
 * the PopupManage singleton. Each showNext call removes the head of the list and puts it in the
 * container in place of the previous page. The back key and a page's hide callback both move on to
 * the next page. When the list is empty the activity finishes.
 */
package com.lorretra.xysdk.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorretra.xysdk.listener.IFragmentChangeListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.PopupManage;
import com.lorretra.xysdk.ui.fragment.PageFragment;

import java.util.ArrayList;

public class PopupManageActivity extends FragmentActivity implements IFragmentChangeListener {
    private int fragmentContainerId;
    private FrameLayout fragmentContainer;
    private ArrayList<PageFragment> lstFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(MResource.getLayId(this, "xy_popup_layout"));
        initView();
        animateShow();

        lstFragments = PopupManage.getInstance().getLstFragments();

        showNext();
    }

    private void initView() {
        fragmentContainerId = MResource.getWidgetId(this, "container");
        fragmentContainer = findViewById(fragmentContainerId);
    }

    private void animateShow() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(200);
        fragmentContainer.startAnimation(animation);
    }
    /**
     * Removing the head consumes the page, so a fragment is not shown twice from the queue.
     * Setting this activity as listener lets the page's hide callback come back here.
     */
    private void showNext() {
        if (lstFragments.isEmpty()) {
            finish();
        } else {
            PageFragment pageFragment = lstFragments.remove(0);
            pageFragment.setFragmentChangeListener(this);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace leaves only the new page in the container. No back stack entry is added, so
            // back handling relies on onBackPressed.
            fragmentTransaction.replace(fragmentContainerId, pageFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        showNext();
    }

    @Override
    public void onFragmentShow(PageFragment fragment) {

    }

    @Override
    public void onFragmentHide(PageFragment fragment) {
        showNext();
    }

    @Override
    public void onAction(int action, Object data) {

    }

    @Override
    public void onFragmentCloseAll(PageFragment fragment) {

    }

}
