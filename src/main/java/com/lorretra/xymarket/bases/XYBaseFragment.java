/*
 * Base fragment that, on attach, keeps the host as a FragmentActivity and creates a LoadingDialog
 * for subclasses, then dismisses and drops that dialog on destroy; subclasses override syncView to
 * refresh their data.
 */
package com.lorretra.xymarket.bases;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorretra.xymarket.dialogs.LoadingDialog;

public class XYBaseFragment extends Fragment {

    protected FragmentActivity mActivity;
    protected LoadingDialog loadingDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the host activity is a FragmentActivity; any other host throws
        // ClassCastException here.
        mActivity = (FragmentActivity) activity;
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 由子类重写此方法刷新数据
     */
    public void syncView(){

    }
}
