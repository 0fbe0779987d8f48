/*
 * Checks AppCenterActivity against a DownloadTask stored through DownloadManager and a package
 * installed in Robolectric's package manager. A first centre is opened while StandIn holds the
 * getappbypkgname answer. This fixes the order in which the download row and the empty update list
 * appear. A second centre is opened after the installed versionCode is lowered to 29, and its
 * update list then has a row. Tab clicks switch between tv_download and tv_update. Removing the
 * only download row must empty both the adapter and the stored tasks.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.MarketTests;
import com.lorretra.xymarket.mobile.database.bean.DownloadTask;
import com.lorretra.xymarket.mobile.download.DownloadManager;
import com.lorretra.xymarket.mobile.ui.adapter.InstalledAppAdapter;
import com.lorretra.xysdk.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download centre that every tab's download icon opens: the recorded tasks and the updates from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppCenterActivityTest {

    /**
     * Returns the child with the given id in the first row. Callers must first wait for that row's
     * view holder, which is null until the list has laid the row out.
     */
    private static View row(RecyclerView rcv, int id) {
        return rcv.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void listsTheRecordedTasksAndTheInstalledGamesWithANewerVersion() throws Exception {
        // Called before the task and activities are set up, so StandIn is in use when they load.
        StandIn.use();
        DownloadTask task = new DownloadTask();
        task.setId(43L);
        task.setPackageName("com.standin.petfarm");
        task.setGameName("萌宠农场");
        task.setIconUrl("http://127.0.0.1/icon.png");
        task.setFilePath(RuntimeEnvironment.getApplication().getCacheDir() + "/com.standin.petfarm.apk");
        task.setFileSize("31457280");
        DownloadManager.insertDownloadTask(task);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.standin.swordshadow";
        installed.versionCode = 9999;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Registers the package with Robolectric's package manager, giving the centre an installed
        // game to check for updates.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // A plain activity used only as the Intent's context.
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();

        // with no newer version, the update list's answer (held until the task is listed) leaves
        // the 下载 tab's row uncovered, and only the 更新 tab says 暂无内容
        stub.StandInData.hold(StandIn.use(), "getappbypkgname");
        AppCenterActivity first = Robolectric.buildActivity(AppCenterActivity.class,
                new Intent(tab, AppCenterActivity.class)).setup().get();
        MarketTests.await(() -> ((RecyclerView) first.findViewById(R.id.rcv_download)).findViewHolderForAdapterPosition(0) != null);
        // Releasing the held answer lets the update list finish loading. The following await then
        // sees that list hidden, since no update was found.
        stub.StandInData.hold(StandIn.use(), null);
        MarketTests.await(() -> first.findViewById(R.id.rcv_update).getVisibility() == View.GONE);
        View empty = first.findViewById(R.id.empty_view);
        // While the download tab is current, empty_view stays hidden because that tab has a row.
        assertEquals(View.GONE, empty.getVisibility());
        first.findViewById(R.id.tv_update).performClick();
        assertEquals(View.VISIBLE, empty.getVisibility());
        first.findViewById(R.id.tv_download).performClick();
        assertEquals(View.GONE, empty.getVisibility());

        // Reinstalled with a lower versionCode, so the next centre finds an update for this
        // package.
        installed.versionCode = 29;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        AppCenterActivity center = Robolectric.buildActivity(AppCenterActivity.class,
                new Intent(tab, AppCenterActivity.class)).setup().get();
        RecyclerView downloads = center.findViewById(R.id.rcv_download);
        MarketTests.await(() -> downloads.getAdapter() != null && downloads.findViewHolderForAdapterPosition(0) != null);
        // Exactly one row: the task inserted above.
        assertEquals(1, downloads.getAdapter().getItemCount());
        assertEquals("萌宠农场", ((TextView) row(downloads, R.id.tv_name)).getText().toString());
        // 31457280 bytes is 30 × 1024 × 1024, which the row shows as 30MB.
        assertEquals("30MB", ((TextView) row(downloads, R.id.tv_size)).getText().toString());

        center.findViewById(R.id.tv_update).performClick();
        assertEquals(View.VISIBLE, center.findViewById(R.id.ll_update).getVisibility());
        RecyclerView updates = center.findViewById(R.id.rcv_update);
        MarketTests.await(() -> updates.getAdapter() != null && updates.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, updates.getAdapter().getItemCount());
        // the update rows' download buttons are tagged with the centre's module
        assertEquals("AppCenterActivity", ((InstalledAppAdapter) updates.getAdapter()).getModule());

        center.findViewById(R.id.tv_download).performClick();
        // Reuses the row found before the tab switch. Its remove icon drops the stored task as
        // well as the row.
        row(downloads, R.id.iv_remove).performClick();
        MarketTests.await(() -> downloads.getAdapter().getItemCount() == 0);
        assertTrue(DownloadManager.getAllDownloadTasks().isEmpty());
    }
}
