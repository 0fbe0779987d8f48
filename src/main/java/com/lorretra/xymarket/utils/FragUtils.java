package com.lorretra.xymarket.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragUtils {
	
    /** 切换显示的Fragment */
    public static void changeFragment(FragmentActivity activity, int containerViewId, Fragment fragment) {
        String pageName = fragment.getClass().getName();
        // Compares against the last stored class name, so showing the same fragment class again
        // does nothing.
        if (CommonVars.MAIN_CURRENT_PAGE.endsWith(pageName)) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.m(containerViewId, fragment);
        fragmentTransaction.g();

        // Stored only after both transaction calls, so the check above sees the page just set.
        CommonVars.MAIN_CURRENT_PAGE = pageName;
    }
}
