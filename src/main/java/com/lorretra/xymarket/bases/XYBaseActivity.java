package com.lorretra.xymarket.bases;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lorretra.xymarket.dialogs.LoadingDialog;

/**
 * Base of the older market's screens: a FragmentActivity (its fragments cast their host to one)
 * with itself as mContext and a loading dialog, dismissed when the screen goes.
 */
public class XYBaseActivity extends FragmentActivity {

    protected FragmentActivity mContext;
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }
}
