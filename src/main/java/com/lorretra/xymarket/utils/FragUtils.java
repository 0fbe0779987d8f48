/*
 * Replaces the fragment in a container, unless the same fragment class is already recorded as the
 * current page in the shared CommonVars state.
 */
package com.lorretra.xymarket.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragUtils {
	
    /** 切换显示的Fragment */
    public static void changeFragment(FragmentActivity activity, int containerViewId, Fragment fragment) {
        String pageName = fragment.getClass().getName();
        // This uses endsWith, so a recorded name that merely ends with this class name also counts
        // as already shown.
        if (CommonVars.MAIN_CURRENT_PAGE.endsWith(pageName)) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment);
        fragmentTransaction.commit();

        // Recorded only after commit, so the next call can spot a repeat.
        CommonVars.MAIN_CURRENT_PAGE = pageName;
    }
}
