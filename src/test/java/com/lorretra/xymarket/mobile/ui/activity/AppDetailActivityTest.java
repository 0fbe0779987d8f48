package com.lorretra.xymarket.mobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.MarketTests;
import com.lorretra.xymarket.mobile.ui.view.DownloadProgressButton;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xysdk.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The game detail page, opened as the lists open it (OpUtils.openDetail), with the stand-in's game and SDK data. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

    private Activity host;

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        MarketTests.initSdk(host);
    }

    private AppDetailActivity open(String id) {
        OpUtils.openDetail(host, id, "market", "home");
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, int id) {
        RecyclerView rcv = a.findViewById(id);
        return rcv.getAdapter() == null ? -1 : rcv.getAdapter().getItemCount();
    }

    @Test
    public void showsTheStandInsGameWithItsSdkGiftsAndVouchers() throws Exception {
        AppDetailActivity detail = open("1001");
        MarketTests.await(() -> count(detail, R.id.rcv_gift) > 0);

        assertEquals("星海远征", text(detail, R.id.tv_name));
        assertTrue(text(detail, R.id.tv_desc).endsWith(" / 50MB / 1.2.0"));
        assertTrue(text(detail, R.id.tv_game_desc).startsWith("一款太空题材的角色扮演游戏"));
        assertEquals(2, count(detail, R.id.rcv_picture));
        assertEquals("星域开拓周", text(detail, R.id.tv_event_name));
        assertEquals(2, count(detail, R.id.rcv_timeline));
        assertEquals(1, count(detail, R.id.rcv_ticket));
        assertEquals(2, count(detail, R.id.rcv_gift));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.desc_parent).getVisibility());
        DownloadProgressButton download = detail.findViewById(R.id.btn_download);
        assertEquals(1, download.getState());
    }

    @Test
    public void anUnknownGameLeavesThePageEmpty() throws Exception {
        AppDetailActivity detail = open("9999");
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", text(detail, R.id.tv_name));
        assertEquals(View.GONE, detail.findViewById(R.id.cl_video2).getVisibility());
        assertEquals(-1, count(detail, R.id.rcv_navigation));
        assertEquals(-1, ((DownloadProgressButton) detail.findViewById(R.id.btn_download)).getState());
    }
}
