/*
 * Runs real downloads through DownloadService of files the StandIn server serves. One test covers
 * the market APK from the download confirm dialog, followed by a download that fails and is
 * started again; the other covers the pay plug-in from its dialog. setUp resets process statics
 * and inits a game, which starts the service, and takes that start intent so later reads see only
 * the dialogs' intents. withoutTheMarket removes the market package while an action runs, so the
 * SDK acts as it would inside a game, then installs it again.
 */
package com.lorretra.xysdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.lorretra.xysdk.Game;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.view.DownloadEnsureDialog;
import com.lorretra.xysdk.view.XYPayPluginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

import stub.StandInServer;

/** Downloads the SDK runs, of files the stand-in serves: the market from its confirm dialog, the pay plug-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkDownloadTest {

    private StandInServer server;
    private Activity activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIn.use();
        Game.freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        // Init sends the service start intent that the next line takes off the list.
        new Game(activity).init();
        assertEquals("init starts it", DownloadService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    /** Runs what the market would do inside a game's APK, where the market is not installed. */
    private void withoutTheMarket(Runnable action) throws Exception {
        // Providers are requested along with the rest of the package, because installPackage alone
        // does not bring them back; the loop below adds them again.
        android.content.pm.PackageInfo market = app.getPackageManager().getPackageInfo("com.lorretra.xymarket",
                android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA
                        | android.content.pm.PackageManager.GET_ACTIVITIES | android.content.pm.PackageManager.GET_SERVICES);
        shadowOf(app.getPackageManager()).removePackage("com.lorretra.xymarket");
        try {
            action.run();
        } finally {
            shadowOf(app.getPackageManager()).installPackage(market);
            for (android.content.pm.ProviderInfo provider : market.providers) {
                shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
            }
        }
    }

    @Test
    public void ensureDialogDownloadsTheMarketToInstallAndAFailedDownloadIsReported() throws Exception {
        DownloadEnsureDialog dialog = new DownloadEnsureDialog(activity);
        dialog.show();
        withoutTheMarket(() -> dialog.findViewById(MResource.getWidgetId(activity, "xysdk_ensure")).performClick());
        // Clicking confirm closes the dialog as well as starting the download.
        assertFalse(dialog.isShowing());

        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals("com.lorretra.xysdk.startdownload", start.getAction());
        // Robolectric does not run started services, so the service is built from the dialog's
        // intent and given its start command by hand.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

        // The install intent goes through the application context, not the activity, once the
        // download ends.
        Game.awaitThat(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory() + "/Download/", "逍遥市场.apk");
        // Opening the file as a zip with a manifest shows a whole APK was written, not just a file
        // with that name.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("AndroidManifest.xml") != null);
        }
        // Once a download finishes, its record is removed from the database and its entry from
        // downloadTaskMap.
        assertNull("the finished task is forgotten", new DBExcutor(app).queryData("com.lorretra.xymarket"));
        assertTrue(DownloadService.downloadTaskMap.isEmpty());

        // one that fails (the service's threads live for the process, so both run in one test)
        DownloadInfo info = new DownloadInfo();
        info.setAppName("坏链接");
        info.setPackageName("com.standin.broken");
        // Port 1 on the local host has nothing listening, so the connection fails.
        info.setDownloadUrl("http://127.0.0.1:1/broken.apk");
        info.setFilePath(app.getCacheDir() + "/");
        info.setTotalSize("0");
        info.setCurrentSize("0");
        info.setDownloadFrom(DownloadService.FROM_BIGVIEW);
        Intent broken = new Intent(app, DownloadService.class).setAction("com.lorretra.xysdk.startdownload").putExtra("downloadInfo", info);
        // The controller is kept so the same service instance can be given a second start command.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, broken).create().startCommand(0, 1);

        Game.awaitThat(() -> failures() == 1);
        // A failed task keeps its database record, so it can be started again.
        assertEquals("com.standin.broken", new DBExcutor(app).queryData("com.standin.broken").getPackageName());
        // the user starts it again: it runs again (and fails again)
        service.startCommand(0, 2);
        Game.awaitThat(() -> failures() == 2);
        // Deletes the failed task's record so it does not stay in the database.
        new DBExcutor(app).deleteDate("com.standin.broken");
    }

    private long failures() {
        // Counts every download_fail broadcast sent so far, which is why the expected totals go
        // from 1 to 2.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "download_fail".equals(i.getAction())).count();
    }

    @Test
    public void payPluginDialogDownloadsThePluginAndInstallsIt() throws Exception {
        XYPayPluginDialog dialog = new XYPayPluginDialog(activity);
        dialog.show();
        dialog.findViewById(MResource.getWidgetId(activity, "xysdk_plugin_download")).performClick();
        // The dialog closes itself when the download is done, so its closing marks the end.
        Game.awaitThat(() -> !dialog.isShowing());
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
        // The server counted exactly one request for the plug-in file.
        assertEquals(1, server.count("download:XYPay"));
    }
}
