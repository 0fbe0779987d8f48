/*
 * Base activity that inflates the layout a subclass names, binds its views with ButterKnife,
 * reports pause and resume to the Umeng analytics agent, and owns a loading dialog for subclasses
 * to use. onCreate builds that dialog before any subclass code runs, so subclasses can rely on it
 * existing.
 */
package mvp.base;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorretra.xymarket.dialogs.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {
    protected FragmentActivity activity;
    private Unbinder unbinder;
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        loadingDialog = new LoadingDialog(activity);
        // The content must be set before binding, because ButterKnife looks its views up in the
        // inflated layout.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
    }

    public abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        // Unbinding clears the bound view fields; nulling the unbinder afterwards makes a repeated
        // onDestroy skip this step.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // A dialog still showing when the activity stops is closed here, so it does not stay up
        // across the stop.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onStop();
    }
}
