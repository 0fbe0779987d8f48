/*
 * Checks DBExcutor's download records in the app database: a DownloadInfo is inserted, its
 * progress is updated by package name and read back together with its URL, its notify id is the
 * inserted row id, the table count is one, and after deletion both the record lookup and the
 * notify id lookup come back empty.
 */
package com.lorretra.xysdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's download bookkeeping: a task is recorded, its progress kept, and it is gone once deleted. */
@RunWith(RobolectricTestRunner.class)
public class DBExcutorTest {

    @Test
    public void recordsProgressAndForgetsDeletedTask() {
        DBExcutor excutor = new DBExcutor(RuntimeEnvironment.getApplication());
        DownloadInfo info = new DownloadInfo();
        info.setPackageName("com.example.game");
        info.setAppName("Game");
        info.setDownloadUrl("http://127.0.0.1/game.apk");
        info.setTotalSize("100");
        info.setCurrentSize("0");
        // The row id returned here is later expected back as the task's notify id.
        long row = excutor.insert(info);

        // updateData returns the number of rows changed: one for the single task with this package
        // name.
        assertEquals(1, excutor.updateData("com.example.game", "100", "40"));
        DownloadInfo stored = excutor.queryData("com.example.game");
        assertEquals("40", stored.getCurrentSize());
        assertEquals("http://127.0.0.1/game.apk", stored.getDownloadUrl());
        assertEquals(row, excutor.queryNotifyId("com.example.game"));
        assertEquals(1, excutor.queryData().size());

        assertEquals(1, excutor.deleteDate("com.example.game"));
        assertNull(excutor.queryData("com.example.game"));
        // A package with no record gives notify id 0 instead of an error.
        assertEquals(0, excutor.queryNotifyId("com.example.game"));
    }
}
