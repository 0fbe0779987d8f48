/*
 * Tests AppDetailActivity by letting OpUtils.openDetail or openDetailByBook start it from a plain
 * host activity. The captured Intent is then built with Robolectric, so the page gets the same
 * extras it gets in the app. Loaded data is awaited through adapter counts and view visibility,
 * because the page fills in after its requests finish. The tap helper follows a link to the screen
 * it starts and builds that screen the same way, while text, count and names read what is on
 * screen. The tests cover a known game, an unknown id, the More screens, voucher tips, the
 * screenshot viewer, the fullscreen video round trip, and booking before and after sign-in.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.MarketTests;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.ui.adapter.RecommendGameAdapter;
import com.lorretra.xymarket.mobile.ui.view.DownloadProgressButton;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xysdk.Game;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.XYSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


/** The game detail page, opened as the lists open it (OpUtils.openDetail), with the stand-in's game and SDK data. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

    /**
     * The context that openDetail starts from. Each test reads the Intent recorded on it.
     */
    private Activity host;
    /**
     * StandIn's base URL, used to build the expected video address.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = StandIn.use().baseUrl();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised on the host before any detail page is built.
        MarketTests.initSdk(host);
    }

    /**
     * Passes the "market" and "home" arguments that the lists pass. getNextStartedActivity
     * consumes the recorded Intent, so each call needs its own openDetail.
     */
    private AppDetailActivity open(String id) {
        OpUtils.openDetail(host, id, "market", "home");
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
    }

    /** The screen that a tap on view started, created and shown. */
    private static <T extends Activity> T tap(Activity from, int view, Class<T> type) {
        from.findViewById(view).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the click started a different screen, before the wrong type is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, int id) {
        RecyclerView rcv = a.findViewById(id);
        // Returns -1 for a list whose adapter was never set, so it can be told apart from a set
        // but empty list, which gives 0.
        return rcv.getAdapter() == null ? -1 : rcv.getAdapter().getItemCount();
    }

    /** The tv_name texts of a list's rows on screen, in order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new java.util.ArrayList<>();
        // Only attached children are read, so rows not yet laid out or scrolled off are missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void showsTheStandInsGameWithItsSdkGiftsAndVouchers() throws Exception {
        AppDetailActivity detail = open("1001");
        // Gifts are awaited as the signal that loading is done. The checks below assume the other
        // sections are filled by then.
        MarketTests.await(() -> count(detail, R.id.rcv_gift) > 0);

        assertEquals("星海远征", text(detail, R.id.tv_name));
        assertTrue(text(detail, R.id.tv_desc).endsWith(" / 50MB / 1.2.0"));
        assertTrue(text(detail, R.id.tv_game_desc).startsWith("一款太空题材的角色扮演游戏"));
        assertEquals(2, count(detail, R.id.rcv_picture));
        assertEquals("星域开拓周", text(detail, R.id.tv_event_name));
        assertEquals(2, count(detail, R.id.rcv_timeline));
        assertEquals(1, count(detail, R.id.rcv_ticket));
        assertEquals(2, count(detail, R.id.rcv_gift));
        // 相关推荐: a game of the stand-in in each of the adapter's nine cells, the game itself not among them
        List<AppBean.AppInfo> recommended = ((RecommendGameAdapter) ((RecyclerView) detail.findViewById(R.id.rcv_recommend)).getAdapter()).getLstData();
        // Counts the distinct ids other than 1001, which must come to nine.
        assertEquals(9, recommended.stream().map(AppBean.AppInfo::getId).filter(id -> !id.equals("1001")).distinct().count());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.desc_parent).getVisibility());
        DownloadProgressButton download = detail.findViewById(R.id.btn_download);
        // The button reaches state 1 once the game loads. The unknown-id test expects -1.
        assertEquals(1, download.getState());
    }

    @Test
    public void anUnknownGameLeavesThePageEmpty() throws Exception {
        AppDetailActivity detail = open("9999");
        // There is nothing to wait for, so the test sleeps, then runs the main looper's queued
        // work before checking that nothing was filled.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", text(detail, R.id.tv_name));
        assertEquals(View.GONE, detail.findViewById(R.id.cl_video2).getVisibility());
        // -1 from count means the navigation list never received an adapter.
        assertEquals(-1, count(detail, R.id.rcv_navigation));
        assertEquals(-1, ((DownloadProgressButton) detail.findViewById(R.id.btn_download)).getState());
    }

    @Test
    public void theMoreLinksOpenAllTheEventsServersVouchersAndGifts() throws Exception {
        AppDetailActivity detail = open("1005");
        MarketTests.await(() -> count(detail, R.id.rcv_gift) > 0);
        // the page shows two events (its draw event left out), five servers, three vouchers and three gifts
        assertEquals("名将招募", text(detail, R.id.tv_single_event1));
        assertEquals("群雄逐鹿赛", text(detail, R.id.tv_single_event2));
        assertEquals(5, count(detail, R.id.rcv_timeline));
        assertEquals(3, count(detail, R.id.rcv_ticket));
        assertEquals(3, count(detail, R.id.rcv_gift));

        // The events screen lists two events, the same two shown on the page.
        assertEquals(2, count(tap(detail, R.id.ll_more_event, EventActivity.class), R.id.rcv_event));
        TimeLineActivity servers = tap(detail, R.id.tv_timeline_more, TimeLineActivity.class);
        assertEquals("开服表", text(servers, R.id.tv_title));
        // The servers screen lists six, one more than the five rows on the page.
        assertEquals(6, count(servers, R.id.rcv_event));
        GiftAndTicketActivity vouchers = tap(detail, R.id.tv_ticket_more, GiftAndTicketActivity.class);
        // The voucher and gift screens load their own lists, so their counts of four are awaited
        // rather than read at once.
        MarketTests.await(() -> count(vouchers, R.id.rcv) == 4);
        assertEquals("代金券", text(vouchers, R.id.tv_title));
        GiftAndTicketActivity gifts = tap(detail, R.id.tv_gift_more, GiftAndTicketActivity.class);
        MarketTests.await(() -> count(gifts, R.id.rcv) == 4);
        assertEquals("礼包", text(gifts, R.id.tv_title));
    }

    @Test
    public void eachVoucherRowAndItsTipSayHowTheVoucherIsGot() throws Exception {
        AppDetailActivity detail = open("1005");
        RecyclerView sections = detail.findViewById(R.id.rcv_navigation);
        MarketTests.await(() -> names(sections).contains("代金券"));
        // Taps the 代金券 section entry, found by its text among the visible rows.
        sections.getChildAt(names(sections).indexOf("代金券")).performClick();
        RecyclerView vouchers = detail.findViewById(R.id.rcv_ticket);
        // All three vouchers are on screen, in the order the page lists them.
        MarketTests.await(() -> vouchers.getChildCount() == 3);
        assertEquals(List.of("累计充值100元", "单笔充值50元", "累计充值200元"), names(vouchers));

        vouchers.getChildAt(1).performClick();
        // The tip dialog repeats the tapped row's condition text.
        assertEquals("单笔充值50元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void aScreenshotOpensTheViewerAndTheVideoGoesFullScreenAndBack() throws Exception {
        OpUtils.openDetail(host, "1005", "market", "home");
        // The controller is kept so the page can be paused, stopped, started and resumed around
        // the fullscreen screen.
        ActivityController<AppDetailActivity> page =
                Robolectric.buildActivity(AppDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        AppDetailActivity detail = page.get();
        PlayerView video = detail.findViewById(R.id.pv_video);
        // Waits for both the player and the two screenshots, since the test uses both.
        MarketTests.await(() -> video.getPlayer() != null && count(detail, R.id.rcv_picture) == 2);

        ((RecyclerView) detail.findViewById(R.id.rcv_picture)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        ViewPager pages = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(viewer.isShowing());
        assertEquals(2, pages.getAdapter().getCount());
        // The viewer opens at the tapped screenshot, index 1 of 2.
        assertEquals(1, pages.getCurrentItem());

        detail.findViewById(R.id.btnFullscreen).performClick();
        // Fullscreen is started for a result, with the URL, the mute flag and the play state as
        // extras.
        Intent sent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(base + "video/threekingdoms.mp4", sent.getStringExtra("extra_url"));
        // The inline video is muted, so the flag arrives true.
        assertTrue(sent.getBooleanExtra("extra_muted", false));
        // The page is paused and stopped, as it would be behind the fullscreen screen.
        page.pause().stop();
        FullscreenPlayerActivity full = Robolectric.buildActivity(FullscreenPlayerActivity.class, sent).setup().get();
        Player fullPlayer = ((PlayerView) full.findViewById(R.id.pv_video)).getPlayer();
        assertEquals(base + "video/threekingdoms.mp4", fullPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        // The play state is read from the extra rather than fixed, so the test holds for whichever
        // value the page sent.
        boolean playing = sent.getBooleanExtra("extra_play_when_ready", false);
        assertEquals(playing, fullPlayer.getPlayWhenReady());
        // the user seeks on, plays or pauses and turns the sound on, then leaves full screen
        fullPlayer.seekTo(12_000);
        fullPlayer.setPlayWhenReady(!playing);
        // btnMute turns the sound on, which the page later sees as volume 1.
        full.findViewById(R.id.btnMute).performClick();
        full.findViewById(R.id.btnFullscreen).performClick();
        assertTrue(full.isFinishing());

        page.start();
        // Hands the fullscreen screen's result to the page after start and before resume.
        shadowOf(detail).receiveResult(sent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        ExoPlayer player = (ExoPlayer) video.getPlayer();
        // The page takes position, play state and volume from the result: 12000 ms, the flipped
        // play state, and full volume.
        assertEquals(12_000, player.getCurrentPosition());
        assertEquals(!playing, player.getPlayWhenReady());
        assertEquals(1f, player.getVolume(), 0f);
        page.resume();
    }

    @Test
    public void aBookableGameIsBookedFromItsPageOnceSignedIn() throws Exception {
        // Opened through the booking entry, where the page shows btn_book instead of the download
        // button.
        OpUtils.openDetailByBook(host, "1007", "market");
        Intent intent = shadowOf(host).getNextStartedActivity();
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        TextView book = detail.findViewById(R.id.btn_book);
        MarketTests.await(() -> book.getVisibility() == View.VISIBLE);
        assertEquals("预约", book.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_download).getVisibility());

        // signed out, the tap asks for the login
        book.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Registers an account and stores it, so checkLoginToken signs in without the screens.
        Game.registerAndRemember("secret1");
        XYSDK.checkLoginToken(host);
        MarketTests.await(XYSDK::checkLoginStatus);
        book.performClick();
        // The button's text becomes 已预约 once the booking succeeds.
        MarketTests.await(() -> "已预约".contentEquals(book.getText()));

        // the page opened again reads the booking from the stand-in
        AppDetailActivity again = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        TextView booked = again.findViewById(R.id.btn_book);
        MarketTests.await(() -> booked.getVisibility() == View.VISIBLE);
        assertEquals("已预约", booked.getText().toString());
    }
}
