package core.view;

/**
 * The entry screen (MvpMainActivity) as its presenter sees it.
 */
public interface MainView {
    void onPermissionsChecked();

    void showPermissionDialog();

    void navigateToHome();
}
