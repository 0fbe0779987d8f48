/*
 * Opens the SDK's simple dialogs directly over a bare Robolectric activity, clicks their buttons
 * and checks that each closes or reports back as expected. Widgets are found by name through
 * MResource against the test activity, in the same way for every dialog. Timed dialogs are driven
 * by advancing the paused main looper with idleFor instead of waiting in real time. Callbacks
 * write into StringBuilders, so one string records which callbacks fired, in what order and how
 * often.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.Game;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.view.AboutXybDialog;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.ui.view.PushCouponsDialog;
import com.lorretra.xysdk.utils.TipsUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The SDK's plain dialogs, opened as its screens open them. */
@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {

    /**
     * Rebuilt in setUp for every test. It is the owner of each dialog and the context used to
     * resolve widget ids.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Its return value is not needed here; the call only selects StandIn for the test.
        StandIn.use();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String text(Dialog dialog, String id) {
        // Throws ClassCastException if the named view is not a TextView, and NullPointerException
        // if the dialog has no view with that name.
        return ((TextView) dialog.findViewById(MResource.getWidgetId(activity, id))).getText().toString();
    }

    private void click(Dialog dialog, String id) {
        // performClick runs the view's click listener synchronously, so the dialog state can be
        // asserted right after.
        dialog.findViewById(MResource.getWidgetId(activity, id)).performClick();
    }

    private static void idleFor(int millis) {
        // Moves Robolectric's main-looper clock forward by the given time and runs every task that
        // falls due, which fires dismiss timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Appending rather than setting makes a repeated call visible: two calls would read "donedone"
     * and fail assertEquals("done").
     */
    private static TipsCallbackListener done(StringBuilder finished) {
        return new TipsCallbackListener() {
            @Override
            public void onTipsFinished() {
                finished.append("done");
            }
        };
    }

    @Test
    public void hintShowsItsMessageAndClosesAfterItsTimeButNotWithoutAnActivity() {
        StringBuilder finished = new StringBuilder();
        HintDialog error = new HintDialog(activity, "XYSDKHintDialog");
        // The 1000 ms timeout matches the idleFor(1000) below exactly. Advancing less would leave
        // the dialog still showing.
        error.showDialogTimeout(HintDialog.DIALOG_ERROR, "请输入真实姓名", 1000, done(finished));
        assertTrue(error.isShowing());
        assertEquals("请输入真实姓名", text(error, "xysdk_tipTextView"));
        idleFor(1000);
        assertEquals("done", finished.toString());
        assertFalse(error.isShowing());

        // Built on the Application context instead of an activity. The assertion below expects
        // showDialog to leave it hidden.
        HintDialog loading = new HintDialog(RuntimeEnvironment.getApplication(), "XYSDKHintDialogTransparent");
        loading.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_CENTER, "");
        assertFalse("shown only over an activity", loading.isShowing());
    }

    @Test
    public void ensureAboutAndConfirmDialogsDoWhatTheirButtonsSay() {
        StringBuilder answers = new StringBuilder();
        // Each answer code is appended in the order the buttons are clicked.
        EnsureDialog ensure = new EnsureDialog(activity, res -> answers.append(res));
        ensure.show();
        assertEquals("设置密码", text(ensure, "xysdk_ensure"));
        click(ensure, "xysdk_ensure");
        assertFalse(ensure.isShowing());
        EnsureDialog cancelled = new EnsureDialog(activity, res -> answers.append(res));
        cancelled.show();
        click(cancelled, "xysdk_cancel");
        // DIALOG_OK from the first dialog followed by DIALOG_CANCEL from the second, joined as
        // text in that order.
        assertEquals(EnsureDialog.DIALOG_OK + "" + EnsureDialog.DIALOG_CANCEL, answers.toString());
        assertFalse(cancelled.isShowing());

        AboutXybDialog about = new AboutXybDialog(activity);
        about.show();
        assertEquals("我知道了", text(about, "btn_close"));
        click(about, "btn_close");
        assertFalse(about.isShowing());

        // as the settings page asks before logging out
        CommonEnsureDialog confirm = new CommonEnsureDialog(activity);
        confirm.show();
        // The content is changed after show(), as the caller does on a dialog that is already up.
        confirm.getContentView().setText("是否退出登录");
        // Replaces the dialog's own ensure listener. This one must dismiss the dialog itself for
        // the last check to pass.
        confirm.getEnsureBtn().setOnClickListener(v -> {
            answers.append(" logout");
            confirm.dismiss();
        });
        assertEquals("提示", text(confirm, "tv_title"));
        assertEquals("是否退出登录", text(confirm, "tv_content"));
        click(confirm, "btn_cancel");
        assertFalse(confirm.isShowing());
        confirm.show();
        // The same dialog is shown again each time, so the cancel button, the close icon and the
        // ensure button are each checked to close it.
        click(confirm, "iv_close");
        assertFalse(confirm.isShowing());
        confirm.show();
        click(confirm, "btn_ensure");
        // endsWith, because answers still holds the two codes written by the ensure dialogs.
        assertTrue(answers.toString().endsWith(" logout"));
        assertFalse(confirm.isShowing());
    }

    @Test
    public void tipShowsItsTextThenHidesItselfAndSaysSo() {
        StringBuilder finished = new StringBuilder();
        // The tip is found by its string resource name and is not returned, so the latest dialog
        // is taken from ShadowDialog.
        TipsUtils.showCenterTipsById(activity, "xy_tips_title", done(finished));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("提示", text(tips, "tv_text"));
        // After 200 ms the container is visible. A further 2000 ms, 2200 ms in total, is enough
        // for the tip to hide and call back.
        idleFor(200);
        assertEquals(View.VISIBLE, tips.findViewById(MResource.getWidgetId(activity, "container")).getVisibility());
        idleFor(2000);
        assertEquals("done", finished.toString());
        assertFalse(tips.isShowing());
    }

    @Test
    public void checkInCouponsAreListedAndTheDialogClosesByButtonOrAfterFiveSeconds() throws Exception {
        // a check-in reply that presents two of the stand-in's ticket 901
        JSONObject reply = new JSONObject("{\"rc\":0,\"presenttickets\":[{\"count\":2,\"ticket\":{\"id\":901,"
                + "\"name\":\"满30减5-星海远征通用\",\"category\":\"coupon\",\"limittype\":\"0\",\"overamount\":3000,"
                + "\"reduceamount\":500,\"rate\":0,\"enddate\":1893456000}}]}");
        // A fresh process and an inited SDK are in place before the coupon dialog is built.
        Game.freshProcess();
        new Game(activity).init();
        PushCouponsDialog coupons = new PushCouponsDialog(activity);
        coupons.show();
        // Data arrives after show(), in the order a caller hands it over.
        coupons.updateData(XYSDKConfig.getCouponsList(reply));
        assertEquals("获得2张优惠券", text(coupons, "tv_count"));
        ListView list = coupons.findViewById(MResource.getWidgetId(activity, "lv_coupons"));
        // The single entry has count 2 and yields two rows and the "2" in the heading, so the list
        // has one row per coupon, not per entry.
        assertEquals(2, list.getAdapter().getCount());
        // Inflates the first row directly; the list is never laid out, so it has no child views to
        // inspect.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("满30减5-星海远征通用", ((TextView) row.findViewById(MResource.getWidgetId(activity, "tv_name"))).getText().toString());
        click(coupons, "btn_close");
        assertFalse(coupons.isShowing());

        PushCouponsDialog left = new PushCouponsDialog(activity);
        left.show();
        left.updateData(XYSDKConfig.getCouponsList(reply));
        // Nothing is clicked on this dialog; 5000 ms of looper time alone must close it.
        idleFor(5000);
        assertFalse("closes itself", left.isShowing());
    }
}
