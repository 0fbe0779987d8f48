/*
 * These tests drive the SDK's float ball and its menu through XYSDK's static calls on a
 * Robolectric activity. After each step they read back which windows the app holds and which
 * activity was started. setUp calls StandIn.use and Game.freshProcess, then builds a new activity
 * and Game, so every test starts from that state. window() lets the main looper run before it
 * scans, and tap() sends a down and up pair. menuItem() reopens the big window before each lookup,
 * because clicking an item closes it.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.lorretra.xysdk.Game;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.tools.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The SDK's float window as a game shows it: the ball in its own window, and its menu. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private Activity activity;
    private Game game;

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        Game.freshProcess();
        // setup() takes the activity through create, start and resume, so it is a live host for
        // windows and started intents.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = new Game(activity);
    }

    /** The window of that class Android holds for the app, or null. */
    private static <T extends View> T window(Class<T> type) {
        // Runs pending main-looper tasks first, so windows added or removed by posted work are in
        // the list. Without this, a ball that was just shown could still read as null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Scans the root view of each window the process added and returns the first of the
        // requested class. Null is how the tests assert that a window is gone.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private void tap(View view) {
        // Both events share down time t, and the up comes 50 ms later at the same point (10,10) in
        // view coordinates. No move event is sent between them.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private View menuItem(String id) {
        // Docks the menu on the "left" side. It is opened anew for each item, because a click
        // closes it, as the assertion after the account item checks.
        FloatWindowManager.createBigWindow(activity, "left");
        // The widget id is resolved from its string name at run time, so a wrong name gives an id
        // that findViewById cannot match.
        return window(FloatWindowBigView.class).findViewById(MResource.getWidgetId(activity, id));
    }

    @Test
    public void ballShowsOnlyForASignedInPlayerAndOpensTheUserCentre() throws Exception {
        // Before sign-in, create and show still run but must add no ball.
        game.init();
        XYSDK.createFloatWindow(activity);
        XYSDK.showFloatWindow(activity);
        assertNull("no ball before sign-in", window(FloatWindowSmallViewNew.class));

        game.signIn();
        XYSDK.createFloatWindow(activity);
        XYSDK.showFloatWindow(activity);
        FloatWindowSmallViewNew ball = window(FloatWindowSmallViewNew.class);
        // TYPE_APPLICATION makes the ball an ordinary window of the app rather than a system
        // overlay.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ((WindowManager.LayoutParams) ball.getLayoutParams()).type);
        assertTrue(ball.findViewById(MResource.getWidgetId(activity, "xysdk_floatWindow")).isShown());

        tap(ball);
        Intent centre = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkUserCenterActivity.class.getName(), centre.getComponent().getClassName());
        // TYPE_UNKNOWN is the default value, so a missing "type" extra fails this check instead of
        // passing.
        assertEquals(SdkUserCenterActivity.TYPE_USER_CENTER, centre.getIntExtra("type", SdkUserCenterActivity.TYPE_UNKNOWN));
        assertNull("the ball gives way to the centre", window(FloatWindowSmallViewNew.class));

        // Show and then hide must leave no ball. After cancel, a later show must not bring it back
        // either.
        XYSDK.showFloatWindow(activity);
        XYSDK.hideFloatWindow(activity);
        assertNull(window(FloatWindowSmallViewNew.class));
        XYSDK.cancelFloatWindow(activity);
        XYSDK.showFloatWindow(activity);
        assertNull("cancelled: show does nothing", window(FloatWindowSmallViewNew.class));
    }

    @Test
    public void menuOpensAccountCouponsRechargeAndLogsOut() throws Exception {
        game.signIn();
        XYSDK.createFloatWindow(activity);
        XYSDK.showFloatWindow(activity);

        menuItem("xysdk_account").performClick();
        assertEquals(SdkCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull("the menu closes", window(FloatWindowBigView.class));

        menuItem("xysdk_coupons").performClick();
        Intent coupons = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponsActivity.class.getName(), coupons.getComponent().getClassName());
        // The coupons screen is told it was opened from the floating menu through the "parent"
        // extra.
        assertEquals("floating", coupons.getStringExtra("parent"));

        menuItem("xysdk_floating_recharge").performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // this app is the market, so the download button only says it is installed and folds the menu
        menuItem("xysdk_download").performClick();
        // Reads the text from tv_text in the toast's own view, so this only works while the toast
        // uses a layout with that widget.
        assertEquals("逍遥市场已安装", ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(MResource.getWidgetId(activity, "tv_text"))).getText().toString());
        assertNull(window(FloatWindowBigView.class));
        // The download item folds only the menu; the ball stays.
        assertTrue(window(FloatWindowSmallViewNew.class) != null);

        menuItem("xysdk_logout").performClick();
        // Logging out must reach the game as a logout with 200 and SDK_LOGOUT_ACCOUNT. It must
        // then clear the login status and both windows.
        assertEquals("logout 200 " + XYSDK.SDK_LOGOUT_ACCOUNT, Game.await(game.calls));
        assertFalse(XYSDK.checkLoginStatus());
        assertNull(window(FloatWindowSmallViewNew.class));
        assertNull(window(FloatWindowBigView.class));
    }
}
