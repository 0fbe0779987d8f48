package com.lorretra.xymarket.mobile.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.MarketTests;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.database.bean.DownloadTask;
import com.lorretra.xymarket.mobile.ui.activity.AppDetailActivity;
import com.lorretra.xymarket.mobile.ui.view.DownloadProgressButton;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xymarket.mobile.utils.ViewUtils;
import com.lorretra.xysdk.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stub.StandInServer;

/** Downloads from the detail page's button through FileDownloader to the stand-in's APK, the greenDAO record and the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {

    private static final String STARSEA = "com.standin.starsea";
    private static final String SWORD = "com.standin.swordshadow";

    /**
     * Kept so the first test can read the server's base URL and how many times it served each
     * download.
     */
    private StandInServer server;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StandIn.use();
        app = RuntimeEnvironment.getApplication();
        // Must run before any click that downloads: it gives FileDownloader a service to bind to
        // and gives the APK view intent an activity to resolve to.
        MarketTests.androidServices();
        // In-memory queues start empty, as in a new process.
        DownloadManager.downloadTasks.clear();
        DownloadManager.installTasks.clear();
        // The install flag and current task are reset along with the queues, so an install left
        // pending by an earlier test cannot hold back this test's installs.
        DownloadManager.isInstalling = false;
        DownloadManager.currentInstallingTask = null;
        // A plain activity is enough as host, because it only starts detail pages and owns the
        // buttons built here.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Follows the path a list takes. openDetail only starts an activity on the host, so the
     * started intent is taken from the host's shadow and built into a real AppDetailActivity.
     */
    private DownloadProgressButton detailButton(String id) throws Exception {
        OpUtils.openDetail(host, id, "market", "home");
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        DownloadProgressButton button = detail.findViewById(R.id.btn_download);
        // Waits until the state is anything but -1, the value the test treats as not yet bound, so
        // callers read the state the loaded app gives.
        MarketTests.await(() -> button.getState() != -1);
        return button;
    }

    /**
     * Polls the application's started activities rather than the host's, since the install intent
     * is started from the app. The one-slot array lets the lambda hand out what it found, and the
     * asserts require an APK view of a content URI from the app's file provider.
     */
    private Intent nextInstall() throws Exception {
        Intent[] started = new Intent[1];
        MarketTests.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertEquals("com.lorretra.xymarket.fileprovider", started[0].getData().getAuthority());
        return started[0];
    }

    /**
     * Downloads land in the app's cache dir as the package name plus .apk, which the asserted file
     * paths confirm.
     */
    private File apk(String pkg) {
        return new File(app.getCacheDir(), pkg + ".apk");
    }

    /**
     * One test for the jobs that run FileDownloader: its service proxy is a static that binds once
     * per run, to the service of the test that first downloads.
     */
    @Test
    public void downloadsRunToTheirFilesAndReachTheInstaller() throws Exception {
        // A download that fails drops its record and offers the download again.
        AppBean.AppInfo info = new AppBean.AppInfo();
        info.setPackageName("com.standin.unreachable");
        info.setName("Unreachable");
        info.setIconUrl(server.baseUrl() + "img/icon-starsea.png");
        // The download is pointed at port 1 on the loopback address, which it fails to reach.
        info.setDownloadUrl("http://127.0.0.1:1/unreachable.apk");
        DownloadProgressButton broken = new DownloadProgressButton(host);
        ViewUtils.bindingDownloadBtn(broken, info);
        broken.performClick();
        // The task is recorded as soon as the click is handled, so the count is 1 before the
        // failure removes it again.
        assertEquals(1, DownloadManager.getDownloadTasksByPackageName(info.getPackageName()).size());
        MarketTests.await(() -> DownloadManager.getDownloadTasksByPackageName(info.getPackageName()).isEmpty());
        // Back to state 1, the same state a button has with no task, and no installer intent was
        // started.
        assertEquals(1, broken.getState());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The detail page's button downloads the stand-in's APK to its file and hands it to the installer.
        int served = server.count("download:" + STARSEA);
        DownloadProgressButton first = detailButton("1001");
        assertEquals(1, first.getState());
        first.performClick();
        // State 5 is what the test waits for before it looks for the installer intent.
        MarketTests.await(() -> first.getState() == 5);
        assertTrue(nextInstall().getData().getPath().endsWith("/" + STARSEA + ".apk"));
        assertTrue(apk(STARSEA).length() > 0);
        assertTrue(server.count("download:" + STARSEA) > served);
        // The greenDAO record now holds the downloaded file's path, which is how the restart below
        // finds the task again.
        assertEquals(apk(STARSEA).getPath(), DownloadManager.getDownloadTasksByPackageName(STARSEA).get(0).getFilePath());

        // A second finished download waits until the first package is installed.
        DownloadProgressButton second = detailButton("1002");
        second.performClick();
        MarketTests.await(() -> second.getState() == 5);
        // The second APK is complete, but no installer intent starts while the first package's
        // install is still pending.
        assertNull(shadowOf(app).getNextStartedActivity());
        PackageInfo installed = new PackageInfo();
        installed.packageName = STARSEA;
        // Registering STARSEA with the shadow PackageManager makes it count as installed before
        // installNext runs.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // What MainActivity's package receiver does once the system reports the package added.
        DownloadManager.installNext(true);
        assertTrue(nextInstall().getData().getPath().endsWith("/" + SWORD + ".apk"));
        // Once the package is installed, its record and APK are both removed.
        assertTrue(DownloadManager.getDownloadTasksByPackageName(STARSEA).isEmpty());
        assertFalse(apk(STARSEA).exists());

        // After a restart (empty in-memory queues) the finished task is found again by its record and file.
        served = server.count("download:" + SWORD);
        // Only the static fields are cleared: the greenDAO row and the cache file remain, as they
        // would after a process restart.
        DownloadManager.downloadTasks.clear();
        DownloadManager.installTasks.clear();
        DownloadManager.isInstalling = false;
        DownloadManager.currentInstallingTask = null;
        DownloadProgressButton again = detailButton("1002");
        // State 8 is derived from the kept record and its existing file, with nothing held in
        // memory.
        assertEquals(8, again.getState());
        again.performClick();
        assertTrue(nextInstall().getData().getPath().endsWith("/" + SWORD + ".apk"));
        // An unchanged count shows the install used the kept file and made no new download.
        assertEquals(served, server.count("download:" + SWORD));
    }

    /**
     * The same button is bound again after each change, so every state comes from the record, file
     * and package of that moment. With an AppInfo versionCode of "8", installed version 7 gives
     * state 7 and installed version 8 gives state 6.
     */
    @Test
    public void theButtonFollowsTheTaskAndThePackage() throws Exception {
        AppBean.AppInfo info = new AppBean.AppInfo();
        info.setPackageName("com.standin.petfarm");
        info.setVersionCode("8");
        DownloadProgressButton button = new DownloadProgressButton(host);
        ViewUtils.bindingDownloadBtn(button, info);
        assertEquals("no task", 1, button.getState());

        DownloadTask task = new DownloadTask();
        task.setId(42L);
        task.setPackageName(info.getPackageName());
        task.setGameName("萌宠农场");
        task.setIconUrl(server.baseUrl() + "img/icon-petfarm.png");
        task.setFilePath(apk(info.getPackageName()).getPath());
        // The task carries a name and an icon, because DownloadManager records no task that lacks
        // either one.
        DownloadManager.insertDownloadTask(task);
        ViewUtils.bindingDownloadBtn(button, info);
        assertEquals("record, no file yet: resume", 4, button.getState());

        // createNewFile returns false for a file that already exists, so this also checks that no
        // APK was left from before.
        assertTrue(apk(info.getPackageName()).createNewFile());
        ViewUtils.bindingDownloadBtn(button, info);
        assertEquals("file downloaded: install", 8, button.getState());

        PackageInfo installed = new PackageInfo();
        installed.packageName = info.getPackageName();
        installed.versionCode = 7;
        shadowOf(app.getPackageManager()).installPackage(installed);
        ViewUtils.bindingDownloadBtn(button, info);
        assertEquals("older version installed: update", 7, button.getState());

        // The same package name is installed again, now at version 8, which matches the AppInfo's
        // versionCode.
        installed.versionCode = 8;
        shadowOf(app.getPackageManager()).installPackage(installed);
        ViewUtils.bindingDownloadBtn(button, info);
        assertEquals("installed: open", 6, button.getState());
    }
}
