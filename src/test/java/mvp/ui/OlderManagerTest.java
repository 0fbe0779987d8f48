/*
 * Tests the manager screen's three pager pages (install history, downloads, local apps), the
 * download list adapter on its own, the install-done page and the prompt shown before resuming a
 * download on mobile data. The @Before step mounts external storage and initialises the
 * downloader, so each test adds its tasks to the same download manager that ManagerActivity then
 * lists. task builds a DownloadTask whose URL starts with StandIn's base URL and adds it to that
 * manager, added sends PACKAGE_ADDED and idles the main looper, and manager opens ManagerActivity
 * with "home" as its parent. Tests await a task's status first, since the downloads change state
 * asynchronously.
 */
package mvp.ui;

import static com.lorretra.xymarket.mobile.MarketTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.ManagerActivity;
import com.lorretra.xymarket.activities.XYInstallDoneActivity;
import com.lorretra.xymarket.adapters.DownloadAdapter;
import com.lorretra.xymarket.dialogs.DownloadTipDialog;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.mobile.MarketTests;
import com.lorretra.xymarket.mobile.ui.Screens;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.config.XYSDKConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The older market's manager (history, downloads, local apps), the install-done page and the mobile-data tip. */
@RunWith(RobolectricTestRunner.class)
public class OlderManagerTest {

    /** The downloads go to the SD card's Download folder, as on a phone with one (not the host's /data). */
    @Before
    public void sdCard() {
        // The storage state is set before initDownloader, so the downloader is set up with the
        // card mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        XYDownloadHelper.initDownloader(RuntimeEnvironment.getApplication());
    }

    @Test
    public void finishedDownloadsInstallAndLeaveOnceAddedOrAreDeleted() throws Exception {
        MarketTests.androidServices();
        // The package name comes from the file path, so "files/com.standin.starsea.apk" gives
        // "com.standin.starsea", which the PACKAGE_ADDED broadcast below must match.
        DownloadTask starsea = task("星海远征", "files/com.standin.starsea.apk");
        DownloadTask sword = task("剑影江湖", "files/com.standin.swordshadow.apk");
        await(() -> starsea.getStatus() == DownloadTask.STATUS_FINISHED && sword.getStatus() == DownloadTask.STATUS_FINISHED);
        // the home's download button: the manager opens on its downloads
        ManagerActivity manager = manager();
        // The pager opens on index 1, the downloads page; index 0 is the history and index 2 the
        // local apps, as the other tests select them.
        assertEquals(1, ((ViewPager) manager.findViewById(R.id.child_container)).getCurrentItem());
        // The header counts the two finished tasks waiting to be installed.
        assertEquals("待安装(2)", text(manager.findViewById(R.id.tv_show)));
        View row = row(manager, 0);
        assertEquals("星海远征", text(row, R.id.tv_app_name));
        assertEquals("完成", text(row, R.id.tv_app_status));
        assertEquals("100%", text(row, R.id.tv_progress));
        assertEquals("下载", text(row, R.id.tv_app_control));

        // install, then the package added (PackageBroadcaster) drops its task
        click(row.findViewById(R.id.ll_app_control));
        // The broadcast for the installed package removes its task, so the header drops to one and
        // the other game moves up to the first row.
        added("com.standin.starsea");
        shadowOf(Looper.getMainLooper()).idle();
        // The latest toast, "删除安装包", is expected to appear once the installed package's task is
        // dropped.
        assertEquals("删除安装包", ShadowToast.getTextOfLatestToast());
        assertEquals("待安装(1)", text(manager.findViewById(R.id.tv_show)));
        assertEquals("剑影江湖", text(row(manager, 0), R.id.tv_app_name));

        // delete asks first, and declining keeps the download
        click(row(manager, 0).findViewById(R.id.rl_delete));
        // Declining the confirm dialog must leave the remaining task finished and still in the
        // downloader.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(DownloadTask.STATUS_FINISHED, XYDownloadHelper.getDownloadMgr().getAllDownloadTask().get(0).getStatus());
        click(row(manager, 0).findViewById(R.id.rl_delete));
        // Accepting deletes the last task: the empty view shows, and the header loses its count
        // and reads just "待安装".
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_no_task).getVisibility());
        assertEquals("待安装", text(manager.findViewById(R.id.tv_show)));
        assertTrue(XYDownloadHelper.getDownloadMgr().getAllDownloadTask().isEmpty());
    }

    @Test
    public void historyListsTheAppsInstalledThroughTheMarketByDay() throws Exception {
        // History is only listed for a signed-in account, so the SDK is set up and an account
        // signed in before the install.
        MarketTests.initSdk(Robolectric.buildActivity(Activity.class).setup().get());
        Screens.signIn();
        MarketTests.androidServices();
        DownloadTask starsea = task("星海远征", "files/com.standin.starsea.apk");
        await(() -> starsea.getStatus() == DownloadTask.STATUS_FINISHED);
        // The install goes through PackageUtils and is then announced with PACKAGE_ADDED, which is
        // what makes the app record it in the history.
        PackageUtils.install(RuntimeEnvironment.getApplication(), starsea);
        added("com.standin.starsea");
        // the record goes out on its own thread, unanswered
        String[] history = {""};
        // The history is asked for again on each poll, because the record is sent on its own
        // thread and nothing reports when it has arrived; the one-element array keeps the latest
        // answer.
        await(() -> {
            XYSDKInterface.getHistoryInstalledApp(0, 20, new BaseRequestListener<String>() {
                @Override
                public void onSuccess(String json) {
                    history[0] = json;
                }
            });
            return history[0].contains("com.standin.starsea");
        });

        ManagerActivity manager = manager();
        ((ViewPager) manager.findViewById(R.id.child_container)).setCurrentItem(0);
        ViewGroup list = manager.findViewById(R.id.xysc_history_installed);
        // At least two rows are needed: a header for the install day followed by the app itself.
        await(() -> list.getChildCount() >= 2);
        // The day header is today's date in the pattern yyyy年MM月dd日, computed at run time so the
        // test holds on any day.
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date()), text(list.getChildAt(0), R.id.xysc_install_date));
        assertEquals("星海远征", text(list.getChildAt(1), R.id.tv_game_name));
        // With an account signed in, the history page hides its sign-in button.
        assertEquals(View.GONE, manager.findViewById(R.id.xysc_login_btn).getVisibility());
    }

    @Test
    public void onMobileDataResumingAFailedDownloadAsksFirst() throws Exception {
        // The file "files/none.apk" is expected to fail, so this task ends in the error state; its
        // package name becomes "none".
        DownloadTask failed = task("剑影江湖", "files/none.apk");
        await(() -> failed.getStatus() == DownloadTask.STATUS_ERROR);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is made a connected mobile network, which is what makes resuming ask
        // first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        View row = row(manager(), 0);
        // A failed task's control reads "继续".
        assertEquals("继续", text(row, R.id.tv_app_control));
        click(row.findViewById(R.id.ll_app_control));
        DownloadTipDialog tip = (DownloadTipDialog) ShadowDialog.getLatestDialog();
        click(tip.findViewById(R.id.btn_cancel));
        // Cancelling the tip leaves the task in the error state.
        assertEquals(DownloadTask.STATUS_ERROR, failed.getStatus());
        click(row.findViewById(R.id.ll_app_control));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        // Continuing puts the task back in the queue, so the row reads "等待中" and the tip closes.
        assertEquals("等待中", text(row, R.id.tv_app_control));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theOlderDownloadListPausesAndResumesItsTaskInTheDownloader() throws Exception {
        DownloadTask task = task("剑影江湖", "files/none.apk");
        await(() -> task.getStatus() == DownloadTask.STATUS_ERROR);
        // The status is forced to running so that the adapter draws the row as downloading,
        // without a real transfer.
        task.setStatus(DownloadTask.STATUS_RUNNING);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On Wi-Fi no tip is shown, so the control acts on the task directly.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The adapter is used directly, without the manager screen; getView gets no recycled view
        // and no parent, so it inflates a fresh row.
        DownloadAdapter adapter = new DownloadAdapter(RuntimeEnvironment.getApplication(), new java.util.ArrayList<>(java.util.Arrays.asList(task)));
        View row = adapter.getView(0, null, null);
        assertEquals("下载中", text(row, R.id.tv_app_status));
        click(row.findViewById(R.id.ll_app_control));
        // The first tap pauses the task in the downloader, and the same row switches its control
        // to "继续".
        assertEquals(DownloadTask.STATUS_PAUSED, task.getStatus());
        assertEquals("继续", text(row, R.id.tv_app_control));
        click(row.findViewById(R.id.ll_app_control));
        // Only "no longer paused" is checked, because a resumed task may move on to another state
        // at once.
        assertFalse(task.getStatus() == DownloadTask.STATUS_PAUSED);
    }

    @Test
    public void historyAsksToSignInAndLocalAppsListsTheInstalledOnes() throws Exception {
        // Signing out makes the history page show its sign-in prompt.
        XYSDKConfig.isLogin = false;
        // The package is registered with Robolectric's package manager, with nonLocalizedLabel as
        // the name shown in the local list.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.standin.starsea";
        info.versionName = "1.2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "星海远征";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ManagerActivity manager = manager();
        ViewPager pages = manager.findViewById(R.id.child_container);
        pages.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Signed out, the history page shows "~您还未登录~" and its sign-in button.
        assertEquals("~您还未登录~", text(manager.findViewById(R.id.no_history_content)));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.xysc_login_btn).getVisibility());

        // Page 2 is the local apps; the looper is idled so that the list is drawn before it is
        // read.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup local = manager.findViewById(R.id.lv_local_manager);
        assertEquals(1, local.getChildCount());
        assertEquals("星海远征", text(local.getChildAt(0), R.id.tv_app_name));
        // The version row prefixes the package's versionName with "版本：".
        assertEquals("版本：1.2.0", text(local.getChildAt(0), R.id.tv_app_version));
        click(local.getChildAt(0).findViewById(R.id.ll_app_remove));
        Intent uninstall = shadowOf(manager).getNextStartedActivity();
        // Removing starts an intent whose data is the package URI, "package:com.standin.starsea".
        assertEquals("package:com.standin.starsea", uninstall.getDataString());
    }

    @Test
    public void installDoneOpensTheAppOrJustCloses() throws Exception {
        android.content.ComponentName main = new android.content.ComponentName("com.standin.starsea", "com.standin.starsea.Main");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity is registered for the package, so the install-done page has an
        // activity to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XYInstallDoneActivity.class).putExtra("package", "com.standin.starsea");
        XYInstallDoneActivity page = Robolectric.buildActivity(XYInstallDoneActivity.class, intent).setup().get();
        click(page.findViewById(R.id.launch_button));
        // The launch is recorded on the application's shadow, so it is read there rather than from
        // the page's own shadow.
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        assertTrue(page.isFinishing());

        XYInstallDoneActivity again = Robolectric.buildActivity(XYInstallDoneActivity.class, intent).setup().get();
        click(again.findViewById(R.id.done_button));
        assertTrue(again.isFinishing());
        // Done only finishes the page; a null next intent shows that nothing was started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A download as the lists start it (their task from the app's bean, then the manager's add). */
    private static DownloadTask task(String name, String file) throws Exception {
        DownloadTask task = new DownloadTask();
        task.setName(name);
        task.setUrl(StandIn.use().baseUrl() + file);
        task.setIcon("");
        // The package name is the text between the first '/' and the last '.', so "files/none.apk"
        // gives "none".
        task.setPackageName(file.substring(file.indexOf('/') + 1, file.lastIndexOf('.')));
        task.setFrom("官方");
        XYDownloadHelper.getDownloadMgr().addDownloadTask(task, null);
        return task;
    }

    /** The system's PACKAGE_ADDED, to the receivers the app registers at run time. */
    private static void added(String pkg) {
        // The intent's data is the package URI, as in the system's own PACKAGE_ADDED broadcast,
        // and the main looper is idled so the receivers run before the caller goes on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ManagerActivity manager() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagerActivity.class).putExtra("parent", "home");
        return Robolectric.buildActivity(ManagerActivity.class, intent).setup().get();
    }

    private static View row(Activity manager, int i) {
        // Returns the child at position i of the download list, so only rows that are already laid
        // out can be reached.
        return ((ViewGroup) manager.findViewById(R.id.rv_download)).getChildAt(i);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(View v, int id) {
        return text(v.findViewById(id));
    }

    private static void click(View view) {
        // Each tap is followed by an idle of the main looper, so dialogs and work posted by the
        // click are done before the asserts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
