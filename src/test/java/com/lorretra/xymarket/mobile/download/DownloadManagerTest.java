/*
 * Checks DownloadManager's record keeping on its own, with the app's greenDAO database under
 * Robolectric. Tasks are inserted, read back by id and by package name, and deleted by package
 * name. The task helper fills every field the insert looks at, so each test changes only the field
 * it is about.
 */
package com.lorretra.xymarket.mobile.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorretra.xymarket.mobile.database.bean.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The market's download bookkeeping in the greenDAO table, through the app's own App. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Nothing here fetches the icon or opens the file; the URL and path only fill the record.
     */
    private static DownloadTask task(long id, String pkg, String name) {
        DownloadTask task = new DownloadTask();
        task.setId(id);
        task.setPackageName(pkg);
        task.setGameName(name);
        task.setIconUrl("http://127.0.0.1/icon.png");
        task.setFilePath("/tmp/" + pkg + ".apk");
        return task;
    }

    @Test
    public void keepsOneRecordPerTaskAndFindsItByPackage() {
        DownloadManager.insertDownloadTask(task(7, "com.example.one", "One"));
        DownloadTask renamed = task(7, "com.example.one", "One, updated");
        // The same id 7 again: the insert replaces the row, so one record remains and it carries
        // the new name.
        DownloadManager.insertDownloadTask(renamed);

        assertEquals(1, DownloadManager.getAllDownloadTasks().size());
        assertEquals("One, updated", DownloadManager.getDownloadTaskById(7).getGameName());
        assertEquals(1, DownloadManager.getDownloadTasksByPackageName("com.example.one").size());

        DownloadManager.deleteDownloadTaskByPackageName("com.example.one");
        assertTrue(DownloadManager.getDownloadTasksByPackageName("com.example.one").isEmpty());
    }

    @Test
    public void aTaskWithoutNameOrIconIsNotRecorded() {
        // Both inserts are refused, one for an empty name and one for a null icon, so neither id
        // can be found afterwards.
        DownloadManager.insertDownloadTask(task(8, "com.example.two", ""));
        DownloadTask noIcon = task(9, "com.example.three", "Three");
        noIcon.setIconUrl(null);
        DownloadManager.insertDownloadTask(noIcon);

        assertNull(DownloadManager.getDownloadTaskById(8));
        assertNull(DownloadManager.getDownloadTaskById(9));
    }
}
