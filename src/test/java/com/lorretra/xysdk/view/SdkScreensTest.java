/*
 * Checks the SDK's coupon screens, its heartbeat service and a corner-tag view, each after a fresh
 * process in which a Game has already signed a player in with StandIn. The coupon test first
 * claims ticket 901 through XYSDKInterface, then walks from the coupon list to its detail and to
 * its history. The heartbeat test reads the game's logout callback from game.calls. Screens and
 * the service are built by Robolectric from the intents the SDK starts or expects.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lorretra.xysdk.Game;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** The SDK's coupon screens and its heartbeat, with a signed-in player of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {

    private Activity activity;
    /**
     * Its calls queue receives the SDK's callbacks to the game, which the heartbeat test awaits.
     */
    private Game game;

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        Game.freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = new Game(activity);
        // Every test starts with a signed-in player.
        game.signIn();
    }

    private String text(Activity screen, String id) {
        return ((TextView) screen.findViewById(MResource.getWidgetId(screen, id))).getText().toString();
    }

    @Test
    public void couponsFromTheFloatMenuListTheClaimedTicketAndItsDetail() throws Exception {
        // Holds the single answer of the claim request. On failure it holds the code, so the
        // assertion message shows why the claim failed.
        BlockingQueue<String> claimed = new ArrayBlockingQueue<>(1);
        XYSDKInterface.requestTicket("901", Game.APP_ID, new BaseRequestListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                claimed.add("ok");
            }

            @Override
            public void onFailure(int code, String reason) {
                claimed.add("failed " + code);
            }
        });
        assertEquals("ok", Game.await(claimed));

        // Opened as the float menu opens it, with "parent" set to "floating".
        Intent fromMenu = new Intent(activity, CouponsActivity.class).putExtra("parent", "floating");
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, fromMenu).setup().get();
        GridView list = coupons.findViewById(MResource.getWidgetId(coupons, "xysdk_coupons_list"));
        // The adapter is set asynchronously. Exactly one row is expected, from the single claim
        // above.
        Game.awaitThat(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("满30减5-星海远征通用", ((TextView) row.findViewById(MResource.getWidgetId(coupons, "xysdk_coupons_title"))).getText().toString());
        // The reduction amount is shown with a currency sign and two decimals.
        assertEquals("￥5.00", ((TextView) row.findViewById(MResource.getWidgetId(coupons, "xysdk_reduceamount"))).getText().toString());

        // An item click starts the detail, which is an activity and is built from the recorded
        // intent.
        list.performItemClick(row, 0, 0);
        Intent detailIntent = shadowOf(coupons).getNextStartedActivity();
        CouponsDetailDialog detail = Robolectric.buildActivity(CouponsDetailDialog.class, detailIntent).setup().get();
        Game.awaitThat(() -> !text(detail, "xysdk_coupons_apps").isEmpty());
        assertEquals("满30.00减5.00", text(detail, "xysdk_coupons_detail_rate"));
        assertEquals("本折扣券适用于“星海远征“逍遥安卓官方游戏", text(detail, "xysdk_coupons_apps"));

        coupons.findViewById(MResource.getWidgetId(coupons, "xysdk_coupons_history")).performClick();
        CouponsHistoryActivity history = Robolectric.buildActivity(CouponsHistoryActivity.class, shadowOf(coupons).getNextStartedActivity()).setup().get();
        android.view.View none = history.findViewById(MResource.getWidgetId(history, "xysdk_no_records"));
        // No coupon has been used, so the history shows its no-records view.
        Game.awaitThat(none::isShown);
    }

    @Test
    public void heartbeatOfAGameUnderPlayTimeControlLogsOutAnUnverifiedPlayer() throws Exception {
        // The float window is created and shown first, so the test can see that the logout closes
        // it.
        XYSDK.createFloatWindow(activity);
        XYSDK.showFloatWindow(activity);
        // The service is started with the start action and start id 1, as the SDK starts it.
        Robolectric.buildService(HeartbeatService.class, new Intent(HeartbeatService.HEART_ACTION_START)).create()
                .startCommand(0, 1);
        // The heartbeat reply makes the SDK log the unverified player out and tell the game with
        // the logout code.
        assertEquals("logout 200 " + XYSDK.SDK_LOGOUT_ACCOUNT, Game.await(game.calls));
        assertFalse(XYSDK.checkLoginStatus());
        assertFalse("the float window is cancelled", FloatWindowManager.isWindowShowing());
        // Sent with the finish action and a new start id once the checks are done.
        Robolectric.buildService(HeartbeatService.class, new Intent(HeartbeatService.HEART_ACTION_FINISH)).create()
                .startCommand(0, 2);
    }

    @Test
    public void aCornerTagIsRedrawnWithTheCornersItIsGivenLater() {
        CornerScaleTextView tag = new CornerScaleTextView(activity);
        tag.setText("首充");
        activity.setContentView(tag);
        // 100 ms of looper time lets the view lay out and draw, which fills its corner ovals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With no corners excluded, the left-top oval is 5 wide.
        assertEquals(5f, tag.leftTopOval.width(), 0.01f);
        tag.setExcludeRadius(true, false, false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the left-top radius is excluded and the view redrawn, its oval has zero width.
        assertEquals(0f, tag.leftTopOval.width(), 0.01f);
    }
}
