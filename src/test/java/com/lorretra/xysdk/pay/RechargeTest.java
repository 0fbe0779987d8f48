/*
 * Walks the SDK's top-up flows for a signed-in game under Robolectric. The flows are the user
 * centre's top-up through the pay page, the float menu's RechargeActivity with its hand-off to
 * com.pingplusplus and its QR pages, the old SdkCenterActivity's recharge and order fragments, and
 * the real-name page in front of the float menu's top-up. Each step reads the intent a screen
 * recorded on its shadow and builds the next activity from it. Where replies come on other
 * threads, the test waits with Game.awaitThat. StandInData.payOrders and XYSDKConfig.verifyid are
 * switched for one test and put back in finally.
 */
package com.lorretra.xysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.ui.fragment.OrderFragment;
import com.lorretra.xysdk.ui.fragment.PayResultFragment;
import com.lorretra.xysdk.ui.fragment.RechargeFragment;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.RechargeInfoDialog;

import com.lorretra.xysdk.Game;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.view.AliPayResultService;
import com.lorretra.xysdk.view.AlipayQRActivity;
import com.lorretra.xysdk.view.FloatWindowBigView;
import com.lorretra.xysdk.view.FloatWindowManager;
import com.lorretra.xysdk.view.PaySuccessActivity;
import com.lorretra.xysdk.view.RechargeActivity;
import com.lorretra.xysdk.view.WeChatPayResultService;
import com.lorretra.xysdk.view.WeChatQRActivity;
import com.lorretra.xysdk.view.XyWebPayayActivity;
import com.lorretra.xysdk.XYSDK;
import com.pingplusplus.android.PaymentActivity;

import stub.StandInData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SDK's top-ups (XY coins) against the stand-in, whose orders stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * The game's screen from setUp; the float menu, showUserView and the centre are all opened on
     * it.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Same start as in PayTest: StandIn, Game.freshProcess, a resumed host and a signed-in
        // game.
        StandIn.use();
        Game.freshProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        new Game(game).signIn();
    }

    /**
     * Resolves the name through MResource against the given page, so the helper serves every
     * activity here.
     */
    private static View view(Activity page, String id) {
        return page.findViewById(MResource.getWidgetId(page, id));
    }

    @Test
    public void theUserCentresTopUpCreatesAnOrderThatStaysUnpaid() throws Exception {
        // Type TYPE_USER_CENTER opens the user centre rather than the pay page.
        Intent centreIntent = new Intent(game, SdkUserCenterActivity.class).putExtra("type", SdkUserCenterActivity.TYPE_USER_CENTER);
        FragmentActivity centre = Robolectric.buildActivity(SdkUserCenterActivity.class, centreIntent).setup().get();
        // the centre binds its menu once the account's data has come: tap until the top-up page is there
        Game.awaitThat(() -> {
            if (view(centre, "grid_layout") == null) {
                view(centre, "ll_pay").performClick();
            }
            return view(centre, "grid_layout") != null;
        });
        // Four children: the three StandIn prices and a field for an amount of one's own.
        Game.awaitThat(() -> view(centre, "grid_layout") != null && ((ViewGroup) view(centre, "grid_layout")).getChildCount() == 4);
        ViewGroup prices = (ViewGroup) view(centre, "grid_layout");
        assertTrue("the stand-in's prices and a field of one's own", Screens.text(prices).matches(".*\\|6\\|.*\\|30\\|.*\\|98\\|.*\\|元"));
        // Tile 1 is 30 yuan.
        prices.getChildAt(1).performClick();
        view(centre, "tv_ensure").performClick();

        // the top-up goes through the SDK's pay page for 30 yuan
        Intent payIntent = shadowOf(centre).getNextStartedActivity();
        assertEquals(SdkUserCenterActivity.TYPE_PAY_CENTER, payIntent.getIntExtra("type", -1));
        // The top-up's pay page, built from the centre's start of it.
        var controller = Robolectric.buildActivity(SdkUserCenterActivity.class, payIntent).setup();
        FragmentActivity pay = controller.get();
        // Ready when the price reads ￥30.00 and loading is over.
        Game.awaitThat(() -> "￥30.00".equals(Screens.text(view(pay, "tv_pay_value"))) && !view(pay, "loading_view").isShown());
        assertEquals("30 yuan with its rebate", "31.6逍遥币", Screens.text(view(pay, "tv_product_name")));
        view(pay, "pay_action_wx_h5").performClick();
        // a tap on the tile checked already works out the price again: its loading view shows, then goes
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Game.awaitThat(() -> !view(pay, "loading_view").isShown());
        view(pay, "btn_pay").performClick();
        // The order request replies off the main thread; peek leaves the start in place for
        // getNext.
        Game.awaitThat(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(XyWebPayayActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("orderno").startsWith("SO"));

        // Leaving the order unpaid makes the centre show a toast; it can come after the lifecycle
        // ends, hence the wait.
        pay.onBackPressed();
        controller.pause().stop().destroy();
        Game.awaitThat(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单未完成", ShadowToast.getTextOfLatestToast());
    }

    /** The older top-up page as the float menu's recharge opens it. */
    private RechargeActivity rechargeFromTheFloatMenu() throws Exception {
        // Opens the float menu's big window on the left, idles so its views are attached, then
        // finds it among all window views and taps its recharge item.
        XYSDK.createFloatWindow(game);
        XYSDK.showFloatWindow(game);
        FloatWindowManager.createBigWindow(game, "left");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (View v : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof FloatWindowBigView) {
                v.findViewById(MResource.getWidgetId(game, "xysdk_floating_recharge")).performClick();
            }
        }
        Intent intent = shadowOf(game).getNextStartedActivity();
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        // Six amounts, each giving the same number of coins; the replaceAll calls cut the heading
        // and everything from the 获得 row on.
        assertEquals("20元|得20逍遥币|100元|得100逍遥币|300元|得300逍遥币|500元|得500逍遥币|1000元|得1000逍遥币|2000元|得2000逍遥币",
                Screens.text(page.findViewById(MResource.getWidgetId(page, "xysdk_recharge_main"))).replaceAll("^充值金额\\|", "").replaceAll("\\|获得.*", ""));
        // The indexes qrPage uses: 2 is Alipay's QR way and 3 is WeChat's.
        assertEquals("支付宝|微信支付|支付宝扫码支付|微信扫码支付", Screens.text(view(page, "xysdk_pay_way_list")));
        return page;
    }

    @Test
    public void theOlderTopUpHandsToPingppWhichCancels() throws Exception {
        RechargeActivity page = rechargeFromTheFloatMenu();
        // Row 2 is the 100 yuan amount.
        view(page, "xysdk_linear2").performClick();
        assertEquals("100.00个", Screens.text(view(page, "xysdk_recharge_coin")));
        view(page, "xysdk_pay_next").performClick();
        // the float menu's start of the top-up page is on record too: wait for the start after it
        Game.awaitThat(() -> shadowOf(page).peekNextStartedActivityForResult() != null
                && !RechargeActivity.class.getName().equals(shadowOf(page).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        Intent ping = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), ping.getComponent().getClassName());
        // PaymentActivity is run and its result is fed back to the top-up page by hand, so its
        // onActivityResult sees a cancelled payment.
        PaymentActivity pingpp = Robolectric.buildActivity(PaymentActivity.class, ping).setup().get();
        shadowOf(page).receiveResult(ping, shadowOf(pingpp).getResultCode(), shadowOf(pingpp).getResultIntent());
        assertEquals("取消支付", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // A cancel shows the dialog but leaves the top-up page open.
        assertFalse(page.isFinishing());
    }

    /** The QR page that the older top-up starts for 20 yuan with the given pay way (2 Alipay, 3 WeChat). */
    private Intent qrPage(int way) throws Exception {
        RechargeActivity page = rechargeFromTheFloatMenu();
        // Row 1 is 20 yuan; then the pay way at the given index is chosen.
        view(page, "xysdk_linear1").performClick();
        ((ViewGroup) view(page, "xysdk_pay_way_list")).getChildAt(way).performClick();
        view(page, "xysdk_pay_next").performClick();
        // Up to four waits while nothing has started yet; each failed wait is swallowed, and the
        // last one is too.
        for (int i = 0; i < 4 && shadowOf(page).peekNextStartedActivity() == null; i++) {
            // a reply through Http.requestHttp may come only after its wait and the retry on the fail-over address
            try {
                Game.awaitThat(() -> shadowOf(page).peekNextStartedActivity() != null);
            } catch (AssertionError slow) {
                // tried again below
            }
        }
        // Null if nothing started after the four waits; the caller's checks then fail.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void theOlderTopUpsQrPagePollsAndStaysUnpaid() throws Exception {
        Intent qrIntent = qrPage(2);
        assertEquals(AlipayQRActivity.class.getName(), qrIntent.getComponent().getClassName());
        // The Alipay_qr extra points to an .html page.
        assertTrue(qrIntent.getStringExtra("Alipay_qr").endsWith(".html"));

        var controller = Robolectric.buildActivity(AlipayQRActivity.class, qrIntent).setup();
        AlipayQRActivity qr = controller.get();
        // The texts without the close button's; the spaces in the heading are as shown.
        assertEquals("支付宝扫码支付| 支 付 宝 扫 码 付 款 ", Screens.text(qr).replace("|关闭", ""));
        assertTrue(((android.widget.ImageView) view(qr, "xysdk_alipay_qr_image")).getDrawable() != null);
        Intent poll = new Intent(qr, AliPayResultService.class);
        // The page starts AliPayResultService; the match is on the component only.
        assertTrue(shadowOf(qr).getAllStartedServices().stream().anyMatch(i -> poll.getComponent().equals(i.getComponent())));
        // Robolectric records a started service but does not run it, so the test builds and starts
        // it itself.
        var service = Robolectric.buildService(AliPayResultService.class, poll).create().startCommand(0, 1);
        // The poll runs on wall-clock time, so a real 2.5 s sleep lets it poll once or twice; the
        // idle then runs what it posted.
        Thread.sleep(2500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("a poll or two, still unpaid", qr.isFinishing());
        // No start means no success page: the order is still unpaid.
        assertEquals(null, shadowOf(qr).getNextStartedActivity());

        // The close button asks first; the dialog's OK finishes the page.
        view(qr, "xysdk_user_register_out").performClick();
        ShadowDialog.getLatestDialog().findViewById(MResource.getWidgetId(qr, "xysdk_delete_ok")).performClick();
        assertTrue(qr.isFinishing());
        // Both are destroyed so the polling ends with the test.
        controller.destroy();
        service.destroy();
    }

    @Test
    public void theOlderTopUpsWeChatQrPagePollsAndStaysUnpaid() throws Exception {
        Intent qrIntent = qrPage(3);
        assertEquals(WeChatQRActivity.class.getName(), qrIntent.getComponent().getClassName());
        var controller = Robolectric.buildActivity(WeChatQRActivity.class, qrIntent).setup();
        WeChatQRActivity qr = controller.get();
        assertEquals("微信扫码支付| 微 信 扫 码 付 款", Screens.text(qr).replace("|关闭", ""));
        assertTrue(((android.widget.ImageView) view(qr, "xysdk_alipay_qr_image")).getDrawable() != null);
        // Started by hand as in the Alipay test, since Robolectric does not run the service.
        var service = Robolectric.buildService(WeChatPayResultService.class, new Intent(qr, WeChatPayResultService.class))
                .create().startCommand(0, 1);
        Thread.sleep(2500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("a poll or two, still unpaid", qr.isFinishing());
        assertEquals(null, shadowOf(qr).getNextStartedActivity());
        controller.destroy();
        service.destroy();
    }

    @Test
    public void aPaidQrTopUpShowsTheSuccessPage() throws Exception {
        Intent qrIntent = qrPage(3);
        var controller = Robolectric.buildActivity(WeChatQRActivity.class, qrIntent).setup();
        WeChatQRActivity qr = controller.get();
        // Orders are reported paid before the service starts, so its first polls see a paid order.
        StandInData.payOrders(StandIn.use(), true);
        var service = Robolectric.buildService(WeChatPayResultService.class, new Intent(qr, WeChatPayResultService.class))
                .create().startCommand(0, 1);
        try {
            Game.awaitThat(() -> shadowOf(qr).peekNextStartedActivity() != null);
        } finally {
            // The service is stopped and unpaid orders come back even if the wait fails.
            service.destroy();
            StandInData.payOrders(StandIn.use(), false);
        }
        Intent success = shadowOf(qr).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        // On payment the QR page starts the success page and finishes itself.
        assertTrue(qr.isFinishing());
        PaySuccessActivity page = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        String shown = Screens.text(page);
        assertTrue(shown, shown.startsWith("充值成功|"));
        // The 20 yuan row gives 20.00 coins.
        assertTrue(shown, shown.contains("20.00个逍遥币"));
        view(page, "xysdk_paysuccess_close").performClick();
        assertTrue(page.isFinishing());
        controller.destroy();
    }

    /** The view of the centre's shown page of the given type, or null. */
    private static View page(FragmentActivity centre, Class<? extends Fragment> type) {
        // The first fragment of that type that is also visible, since fragments left behind may
        // still be in the manager.
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    private static View in(View page, String id) {
        // The id is resolved with the view's own context, so this works on fragment views as well.
        return page.findViewById(MResource.getWidgetId(page.getContext(), id));
    }

    /** The old centre (the game's showUserView) with its recharge tab's 20 yuan ordered: the order page. */
    private View orderOf20(FragmentActivity centre) throws Exception {
        // The recharge tab is ready once its 20 yuan item shows 20.4 coins.
        Game.awaitThat(() -> page(centre, RechargeFragment.class) != null
                && Screens.text(page(centre, RechargeFragment.class)).contains("20.4币"));
        View recharge = page(centre, RechargeFragment.class);
        ((android.widget.GridView) in(recharge, "gv_recharge")).performItemClick(null, 0, 0);
        in(recharge, "btn_recharge").performClick();
        Game.awaitThat(() -> page(centre, OrderFragment.class) != null);
        View order = page(centre, OrderFragment.class);
        // The account name varies, so the regex drops it along with the back label before the rows
        // are compared.
        assertEquals("充值|充值账号|支付金额|￥20|到账|20.4XY币|支付方式|微信|支付宝|微信H5支付|立即支付",
                Screens.text(order).replace("< 返回|", "").replaceAll("充值账号\\|[^|]*\\|支付", "充值账号|支付"));
        return order;
    }

    private FragmentActivity oldCentre() {
        // showUserView opens the old centre, SdkCenterActivity, not SdkUserCenterActivity.
        XYSDK.showUserView(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SdkCenterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SdkCenterActivity.class, intent).setup().get();
    }

    @Test
    public void theOldCentresTopUpOrdersThroughTheH5PageAndStaysUnpaid() throws Exception {
        FragmentActivity centre = oldCentre();
        View order = orderOf20(centre);
        // a phone starts on WeChat H5: the order goes to the web pay page
        in(order, "btn_pay").performClick();
        // the queue also holds the game's start of the centre
        shadowOf(centre).getNextStartedActivityForResult();
        // Up to four waits while no second start is queued; each failed wait is swallowed.
        for (int i = 0; i < 4 && shadowOf(centre).peekNextStartedActivityForResult() == null; i++) {
            // a reply through Http.requestHttp may come only after its wait and the retry on the fail-over address
            try {
                Game.awaitThat(() -> shadowOf(centre).peekNextStartedActivityForResult() != null);
            } catch (AssertionError slow) {
                // tried again
            }
        }
        Intent web = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(com.lorretra.xysdk.view.XYWebActivity.class.getName(), web.getComponent().getClassName());
        // The order number begins with "SO", and the h5Charge extra contains it.
        assertTrue(web.getStringExtra("charge").startsWith("SO"));
        assertTrue(web.getStringExtra("h5Charge").contains(web.getStringExtra("charge")));
        // the player leaves the web page unpaid: the order page stays, with no result
        shadowOf(centre).receiveResult(web, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(order.isShown());
        assertEquals(null, page(centre, PayResultFragment.class));
    }

    @Test
    public void aPaidOldCentreTopUpShowsTheResultPage() throws Exception {
        FragmentActivity centre = oldCentre();
        View order = orderOf20(centre);
        // The WeChat way makes a QR code rather than the H5 page.
        in(order, "pay_action_wechat").performClick();
        // Orders are reported paid from here until finally, so the poll ends in the result page.
        StandInData.payOrders(StandIn.use(), true);
        try {
            in(order, "btn_pay").performClick();
            // the WeChat way is a QR code, polled until the stand-in reports it paid
            Game.awaitThat(() -> page(centre, PayResultFragment.class) != null);
        } finally {
            StandInData.payOrders(StandIn.use(), false);
        }
        View result = page(centre, PayResultFragment.class);
        String shown = Screens.text(result);
        // The result page lists the 20 yuan paid and the 20.4 coins credited in this order.
        assertTrue(shown, shown.matches("< 返回\\|XY币充值\\|充值成功\\|￥ 20\\|XY币充值\\|20XY币\\|到账\\|20.4XY币.*\\|完成"));
        // Completing closes the result page; the idle runs the fragment change before the check.
        in(result, "btn_close_page").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, page(centre, PayResultFragment.class));
    }

    @Test
    public void theOlderTopUpsInfoButtonOpensTheXyCoinNote() throws Exception {
        RechargeActivity page = rechargeFromTheFloatMenu();
        // The info button starts RechargeInfoDialog as an activity of its own.
        view(page, "xyMoreInfoImageView").performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(RechargeInfoDialog.class.getName(), intent.getComponent().getClassName());
        RechargeInfoDialog note = Robolectric.buildActivity(RechargeInfoDialog.class, intent).setup().get();
        assertTrue(Screens.text(note), Screens.text(note).startsWith("逍遥币说明|"));
        // A tap on the note's text finishes it.
        view(note, "xyRechargeTextView").performClick();
        assertTrue(note.isFinishing());
    }

    @Test
    public void withRealNameDueTheFloatMenusTopUpGoesThroughTheIdPage() throws Exception {
        XYSDK.createFloatWindow(game);
        XYSDK.showFloatWindow(game);
        FloatWindowManager.createBigWindow(game, "left");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Set after the float window is up, so only the recharge tap below meets the real-name
        // demand; put back in finally.
        XYSDKConfig.verifyid = 1;
        try {
            for (View v : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                if (v instanceof FloatWindowBigView) {
                    v.findViewById(MResource.getWidgetId(game, "xysdk_floating_recharge")).performClick();
                }
            }
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(IDActivity.class.getName(), intent.getComponent().getClassName());
            // Type 2 is the float menu's top-up gate; the pay call's gate has type 1.
            assertEquals(2, intent.getIntExtra("type", 0));
            IDActivity id = Robolectric.buildActivity(IDActivity.class, intent).setup().get();
            Flow.type(id, "xysdk_id_name", "张三");
            Flow.type(id, "xysdk_id_card", "11010519491231002X");
            // Saving the name and ID number finishes the page; Flow.until waits for that.
            Flow.click(id, "xysdk_info_save");
            Flow.until(() -> id.isFinishing());
            Intent next = shadowOf(id).getNextStartedActivity();
            assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
            // The top-up page is told it came from the ID page, with category recharge.
            assertEquals("floating-ID", next.getStringExtra("parent"));
            assertEquals("recharge", next.getStringExtra("Category"));
            RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
            assertTrue(Screens.text(view(page, "xysdk_pay_way_list")).startsWith("支付宝|"));
        } finally {
            XYSDKConfig.verifyid = 0;
        }
    }
}
