package core.presenter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import core.view.MainView;

/**
 * Checks the permission the downloader needs (external storage, asked for up to Android 9; the
 * manifest grants it no further) and goes on to the home screen, or asks the user to grant it.
 */
public class MainPresenterImpl implements MainPresenter {

    private final MainView view;
    private final Context context;

    public MainPresenterImpl(MainView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void start() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            view.showPermissionDialog();
            return;
        }
        view.onPermissionsChecked();
        view.navigateToHome();
    }
}
