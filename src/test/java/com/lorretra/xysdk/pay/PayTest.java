/*
 * Drives the SDK's pay page for a signed-in game under Robolectric. Each test starts with
 * XYSDK.showPayView, or with a path that ends in it. It takes the SdkUserCenterActivity intent the
 * caller recorded, builds that activity from the same intent, and waits until the page's price has
 * filled in and its loading view is hidden. Widgets are found by name through MResource. Result
 * codes the game's listener receives go into the finished queue, and close() reads them once the
 * page is torn down. Tests that switch StandInData settings or XYSDKConfig statics put them back
 * in finally blocks.
 */
package com.lorretra.xysdk.pay;

import stub.StandInData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.ui.activity.CommonWebViewActivity;
import com.lorretra.xysdk.Game;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.fragment.SdkUserPayFragment;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.XyWebPayayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** A game's pay call (XYSDK.showPayView) against the stand-in, whose orders stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Host screen that plays the game; showPayView is called on it, so its shadow holds the pay
     * page's start.
     */
    private Activity activity;
    /**
     * Codes handed to the game's PayCallbackListener, taken by close(); 203 is an order left
     * unpaid and 202 a paid one. The capacity is 4, and add on a full ArrayBlockingQueue throws
     * IllegalStateException inside the callback.
     */
    private final BlockingQueue<Integer> finished = new ArrayBlockingQueue<>(4);
    /**
     * Controller of the pay page now under test; close() winds it down, and the top-up test swaps
     * it between two pages.
     */
    private ActivityController<SdkUserCenterActivity> controller;
    /**
     * The pay page view() looks in; opened() replaces it each time a page is built.
     */
    private FragmentActivity page;

    @Before
    public void setUp() throws Exception {
        // Every test starts from StandIn.use, Game.freshProcess and a new resumed host activity on
        // which the game signs in; all the pay tests below need that account.
        StandIn.use();
        Game.freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Game(activity).signIn();
    }

    /**
     * The game's order for the given amount in cents: 600 shows as ￥6.00 and 3000 as ￥30.00. The
     * role name comes back on the result page after payment.
     */
    static PaymentInfo gems(int cents) {
        PaymentInfo info = new PaymentInfo();
        info.setProductName("钻石礼包");
        info.setProductBody("60钻石");
        info.setAmount(cents);
        info.setRoleName("舰长");
        return info;
    }

    /** The pay page the game's call opened, once its balance, coupons and price have come. */
    private void open(PaymentInfo info) throws InterruptedException {
        // The listener only queues the code, so a test can read it later on its own thread through
        // Game.await.
        XYSDK.showPayView(activity, info, new PayCallbackListener() {
            @Override
            public void onPayFinished(int code) {
                finished.add(code);
            }
        });
        opened(activity);
    }

    /** The pay page that a showPayView call from the given screen started. */
    private void opened(Activity from) throws InterruptedException {
        // getNextStartedActivity pops the oldest start recorded on that screen, so it must be the
        // pay page's start: SdkUserCenterActivity with type TYPE_PAY_CENTER.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SdkUserCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SdkUserCenterActivity.TYPE_PAY_CENTER, intent.getIntExtra("type", -1));
        // Built from the intent the SDK sent, so the page gets exactly the extras the SDK set;
        // setup runs it through to resumed.
        controller = Robolectric.buildActivity(SdkUserCenterActivity.class, intent).setup();
        page = controller.get();
        // The page counts as ready only when both hold: the price text is non-empty and the
        // loading cover is hidden.
        Game.awaitThat(() -> !view("tv_pay_value").toString().isEmpty() && !view("loading_view").isShown()
                && !Screens.text(view("tv_pay_value")).isEmpty());
    }

    /**
     * Looks the name up on whichever page the page field holds now, so after a swap it searches
     * the new page.
     */
    private View view(String id) {
        return page.findViewById(MResource.getWidgetId(page, id));
    }

    private String shown(String id) {
        return Screens.text(view(id));
    }

    /**
     * Taps the pay-way tile, waits for the price work that tap starts, and only then taps pay.
     */
    private void pay(String mode) throws InterruptedException {
        view(mode).performClick();
        loaded();
        view("btn_pay").performClick();
    }

    /**
     * Waits for the page's loading cover to go; a reply through Http.requestHttpReal at times comes
     * only after its 5 s wait and the retry on the fail-over address, so this allows 40 s.
     */
    private void loaded() throws InterruptedException {
        // Up to four waits in a row; an AssertionError on the first three is swallowed and the
        // loop tries again, the fourth is rethrown.
        for (int i = 0; i < 4; i++) {
            try {
                Game.awaitThat(() -> !view("loading_view").isShown());
                return;
            } catch (AssertionError slow) {
                if (i == 3) {
                    throw slow;
                }
            }
        }
    }

    /**
     * The QR dialog is looked up by its tag; it is null until added and again once payment has
     * closed it.
     */
    private DialogFragment qrDialog() {
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("pay_qr_code");
    }

    /** The player leaves the pay page; the game hears how it ended. */
    private int close() throws InterruptedException {
        // The back press is the player's act; the lifecycle is then wound down by hand, and
        // Game.await blocks for the first code the game heard.
        page.onBackPressed();
        controller.pause().stop().destroy();
        return Game.await(finished);
    }

    @Test
    public void payPageShowsTheAmountAndModes() throws Exception {
        // 600 cents and no claimed coupon, so the original price and the amount to pay are both
        // ￥6.00.
        open(gems(600));
        assertEquals("钻石礼包", shown("tv_product_name"));
        assertEquals("￥6.00", shown("tv_origninal_price"));
        assertEquals("￥6.00", shown("tv_pay_value"));
        // The balance StandIn gives the account; 12.5 lies between 12 and 20 yuan, which the
        // XY-coin test below relies on.
        assertEquals("12.5", shown("tv_amount"));
        // Screens.text joins the texts with "|", so this also checks the order of the pay-way
        // tiles.
        String modes = Screens.text(view("grid_layout"));
        assertEquals("XY币支付|扫码支付|支付宝|微信支付", modes);
        assertTrue("a phone starts on WeChat", view("btn_pay").isEnabled());
    }

    @Test
    public void aPayPageWhoseAccountCannotBeReadSaysSo() throws Exception {
        // the account info's answer is no JSON (a web page), so no price can be asked for
        String accountInfo = XYSDKConfig.getXYAccountInfoURL;
        // The URL is a static field, so it is restored in finally for the tests that follow.
        XYSDKConfig.getXYAccountInfoURL = StandIn.use().baseUrl() + "pages/summer.html";
        XYSDKAccountData.updateAccountFlag = true;
        try {
            // No listener: this test reads only the toast.
            XYSDK.showPayView(activity, gems(600), null);
            // Built from the start recorded on the host, the same way opened() builds it.
            controller = Robolectric.buildActivity(SdkUserCenterActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            Game.awaitThat(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            XYSDKConfig.getXYAccountInfoURL = accountInfo;
        }
    }

    @Test
    public void theMarketsH5BridgeOpensThePayPage() throws Exception {
        // The market's web screen; its WebView carries the JavaScript bridge under the name
        // "function".
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent(activity, CommonWebViewActivity.class)).setup().get();
        CommonWebViewActivity.WebAppInterface bridge = (CommonWebViewActivity.WebAppInterface)
                shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("function");
        // The call a page script would make: price 800 shows as ￥8.00, and subject becomes the
        // product name.
        bridge.openPayPanel("{\"appid\":\"" + Game.APP_ID + "\",\"appsecret\":\"" + Game.APP_SECRET
                + "\",\"subject\":\"月卡\",\"body\":\"30天\",\"price\":800}");
        // The start is recorded on the web screen, not on the host, so opened() reads that
        // screen's shadow.
        opened(web);
        assertEquals("月卡", shown("tv_product_name"));
        assertEquals("￥8.00", shown("tv_pay_value"));
    }

    @Test
    public void aModeCreatesAnOrderThatStaysUnpaid() throws Exception {
        open(gems(600));
        pay("pay_action_wx_h5");
        // The order request replies off the main thread; peek does not consume the start, so
        // getNext below still gets it.
        Game.awaitThat(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(XyWebPayayActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("orderno").startsWith("SO"));
        // The web pay URL ends in pay-<orderno>.html for the same "SO" order number the intent
        // carries.
        assertTrue(web.getStringExtra("url").endsWith("pay-" + web.getStringExtra("orderno") + ".html"));
        assertEquals("handed off, not paid", 203, close());
    }

    @Test
    public void aPaidOrderShowsTheResultAndReportsDone() throws Exception {
        open(gems(600));
        // StandIn now reports orders as paid; switched back in finally so later tests see unpaid
        // orders again.
        StandInData.payOrders(StandIn.use(), true);
        try {
            pay("pay_action_qr");
            Game.awaitThat(() -> Screens.text(page).contains("支付成功"));
        } finally {
            StandInData.payOrders(StandIn.use(), false);
        }
        assertNull(qrDialog());
        // After payment the QR dialog is gone, and the result rows appear in this order.
        assertTrue(Screens.text(page), Screens.text(page).contains("支付成功|￥6.00|角色名称|舰长|商品名称|钻石礼包"));
        assertEquals(202, close());
    }

    /**
     * The QR code's ten minutes are 60,000 posts of 10 ms on the main looper, each changing the
     * timer's texts; under Robolectric each such change draws a frame, which moves the looper clock
     * on by its 15 ms frame delay, so the countdown ends after some 25 looper minutes. (The poll
     * thread's own ten minutes are wall-clock time, so they never come in a test.) The countdown's
     * end masks the code, offers a refresh and stops the polling; the order stays unpaid.
     */
    @Test
    public void aQrCodeRunsOutUnpaid() throws Exception {
        open(gems(600));
        pay("pay_action_qr");
        Game.awaitThat(() -> qrDialog() != null && qrDialog().getView() != null);
        View qr = qrDialog().getView();
        View mask = qr.findViewById(MResource.getWidgetId(page, "iv_mask"));
        // Steps the looper clock a minute at a time and stops as soon as the mask shows; 30 steps
        // leave room over the some 25 minutes.
        for (int minutes = 0; minutes < 30 && !mask.isShown(); minutes++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        }
        assertTrue("the code is masked", mask.isShown());
        assertTrue(Screens.text(qr), Screens.text(qr).contains("00|:|00|:|00"));
        assertTrue("and can be refreshed", qr.findViewById(MResource.getWidgetId(page, "iv_qr_center")).hasOnClickListeners());
        // Running out does not call the game; the only code comes when the player leaves.
        assertTrue(finished.isEmpty());
        assertEquals("still unpaid when the player leaves", 203, close());
    }

    @Test
    public void aCouponTakesItsDeductionOffThePrice() throws Exception {
        BlockingQueue<Object> claimed = new ArrayBlockingQueue<>(1);
        // Claims coupon 901 for the game first. onFailure queues the message, so a refusal shows
        // in the assertion below.
        XYSDKInterface.requestTicket("901", Game.APP_ID, new BaseRequestListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                claimed.add("ok");
            }

            @Override
            public void onFailure(int code, String msg) {
                claimed.add(msg);
            }
        });
        assertEquals("ok", Game.await(claimed));
        // the coupon list as a fresh sign-in has it, whatever an earlier page's late reply left
        com.lorretra.xysdk.config.XYSDKAccountData.init();
        // 3000 cents reaches the 30 yuan threshold: 30 − 5 gives ￥25.00.
        open(gems(3000));
        assertEquals(Screens.text(page), "已使用满30减5", shown("tv_coupon_info"));
        assertEquals("-￥5.00", shown("tv_coupon_reduce"));
        assertEquals("￥25.00", shown("tv_pay_value"));

        // below the coupon's threshold none is chosen
        controller.destroy();
        // 2000 cents is under 30, so the same coupon is not chosen and the full ￥20.00 stays.
        open(gems(2000));
        assertEquals("不使用优惠券", shown("tv_coupon_info"));
        assertEquals("￥20.00", shown("tv_pay_value"));
    }

    @Test
    public void balanceShortOfThePriceBarsXybPayAndOffersTheTopUp() throws Exception {
        // 20 yuan is more than the 12.5 balance, so XY-coin pay is barred and the note on the
        // shortfall shows.
        open(gems(2000));
        view("pay_action_xyb").performClick();
        assertTrue(view("tv_remaining_info").isShown());
        assertFalse(view("btn_pay").isEnabled());
        view("btn_recharge").performClick();
        // The top-up page shows over the pay page with the 30 and 98 price tiles.
        Game.awaitThat(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SdkUserPayFragment
                && f.isVisible() && Screens.text(f.getView()).matches(".*\\|30\\|.*\\|98\\|.*")));

        controller.destroy();
        // 12 yuan is within the 12.5 balance, so XY-coin pay is allowed.
        open(gems(1200));
        view("pay_action_xyb").performClick();
        assertFalse(view("tv_remaining_info").isShown());
        assertTrue(view("btn_pay").isEnabled());
    }

    @Test
    public void aTopUpFromThePayPageLeavesItPayingTheGamesOrder() throws Exception {
        open(gems(3000));
        // Kept because opened() below overwrites page and controller with the top-up's own pay
        // page.
        FragmentActivity gamePage = page;
        ActivityController<SdkUserCenterActivity> gameController = controller;
        view("pay_action_xyb").performClick();
        view("btn_recharge").performClick();
        Game.awaitThat(() -> topUp() != null && Screens.text(topUp()).matches(".*\\|30\\|.*\\|98\\|.*"));
        View topUp = topUp();
        ((ViewGroup) topUp.findViewById(MResource.getWidgetId(page, "grid_layout"))).getChildAt(1).performClick();
        topUp.findViewById(MResource.getWidgetId(page, "tv_ensure")).performClick();

        // the top-up's own pay page: a QR code, left unpaid
        opened(gamePage);
        pay("pay_action_qr");
        Game.awaitThat(() -> qrDialog() != null);
        page.onBackPressed();
        controller.pause().stop().destroy();

        // back on the game's pay page, which pays the game's product and reports to the game
        page = gamePage;
        controller = gameController;
        page.onBackPressed();
        pay("pay_action_wx_h5");
        Game.awaitThat(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(XyWebPayayActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // XYSDKConfig.paymentInfo still holds the game's order, 3000 cents and its product, not
        // the 30 yuan top-up.
        assertEquals("钻石礼包", XYSDKConfig.paymentInfo.getProductName());
        assertEquals(3000, XYSDKConfig.paymentInfo.getAmount());
        assertEquals(203, close());
    }

    /** The view of the top-up page shown on the pay page, or null. */
    private View topUp() {
        // The first visible SdkUserPayFragment's view; the stream gives null when none is shown.
        return page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SdkUserPayFragment && f.isVisible()).map(f -> f.getView()).findFirst().orElse(null);
    }

    @Test
    public void aSignedReplyIsTrustedOnlyWithTheGamesSecret() throws Exception {
        open(gems(600));
        try {
            // signed with the game's secret: a custom-channel order, polled in the background
            StandInData.signPayReplies(StandIn.use(), Game.APP_SECRET);
            pay("pay_action_qr");
            // Cleared after the tap, so any value it holds afterwards came from this order's
            // reply.
            XYSDKConfig.Chargeid = "";
            loaded();
            // Runs three seconds of posted main-looper work, so whatever the reply set off has run
            // before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("a custom-channel order sets no charge id", "", XYSDKConfig.Chargeid);
            assertNull(qrDialog());

            // a wrong sign: refused as custom, the reply is a plain QR order
            StandInData.signPayReplies(StandIn.use(), "not-the-secret");
            view("btn_pay").performClick();
            Game.awaitThat(() -> qrDialog() != null);
        } finally {
            // Null goes back to unsigned replies for the tests that follow.
            StandInData.signPayReplies(StandIn.use(), null);
        }
    }

    @Test
    public void realNameGateComesFirstWhereTheServerAsksForIt() throws Exception {
        // Switched back right after the call: the start below is already recorded.
        XYSDKConfig.verifyid = 1;
        try {
            XYSDK.showPayView(activity, gems(600), null);
        } finally {
            XYSDKConfig.verifyid = 0;
        }
        Intent gate = shadowOf(activity).getNextStartedActivity();
        assertEquals(IDActivity.class.getName(), gate.getComponent().getClassName());
        // Type 1 is the pay call's gate; the float menu's top-up in RechargeTest gets type 2. It
        // carries the price in cents and the subject.
        assertEquals(1, gate.getIntExtra("type", 0));
        assertEquals(600, gate.getIntExtra("price", 0));
        assertEquals("钻石礼包", gate.getStringExtra("subject"));
    }
}
