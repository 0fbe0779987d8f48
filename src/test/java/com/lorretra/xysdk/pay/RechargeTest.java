package com.lorretra.xysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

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

    private Activity game;

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        Game.freshProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        new Game(game).signIn();
    }

    private static View view(Activity page, String id) {
        return page.findViewById(MResource.getWidgetId(page, id));
    }

    @Test
    public void theUserCentresTopUpCreatesAnOrderThatStaysUnpaid() throws Exception {
        Intent centreIntent = new Intent(game, SdkUserCenterActivity.class).putExtra("type", SdkUserCenterActivity.TYPE_USER_CENTER);
        FragmentActivity centre = Robolectric.buildActivity(SdkUserCenterActivity.class, centreIntent).setup().get();
        // the centre binds its menu once the account's data has come: tap until the top-up page is there
        Game.awaitThat(() -> {
            if (view(centre, "grid_layout") == null) {
                view(centre, "ll_pay").performClick();
            }
            return view(centre, "grid_layout") != null;
        });
        Game.awaitThat(() -> view(centre, "grid_layout") != null && ((ViewGroup) view(centre, "grid_layout")).getChildCount() == 4);
        ViewGroup prices = (ViewGroup) view(centre, "grid_layout");
        assertTrue("the stand-in's prices and a field of one's own", Screens.text(prices).matches(".*\\|6\\|.*\\|30\\|.*\\|98\\|.*\\|元"));
        prices.getChildAt(1).performClick();
        view(centre, "tv_ensure").performClick();

        // the top-up goes through the SDK's pay page for 30 yuan
        Intent payIntent = shadowOf(centre).getNextStartedActivity();
        assertEquals(SdkUserCenterActivity.TYPE_PAY_CENTER, payIntent.getIntExtra("type", -1));
        var controller = Robolectric.buildActivity(SdkUserCenterActivity.class, payIntent).setup();
        FragmentActivity pay = controller.get();
        Game.awaitThat(() -> "￥30.00".equals(Screens.text(view(pay, "tv_pay_value"))) && !view(pay, "loading_view").isShown());
        assertEquals("30 yuan with its rebate", "31.6逍遥币", Screens.text(view(pay, "tv_product_name")));
        view(pay, "pay_action_wx_h5").performClick();
        Game.awaitThat(() -> !view(pay, "loading_view").isShown());
        view(pay, "btn_pay").performClick();
        Game.awaitThat(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(XyWebPayayActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("orderno").startsWith("SO"));

        pay.onBackPressed();
        controller.pause().stop().destroy();
        Game.awaitThat(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单未完成", ShadowToast.getTextOfLatestToast());
    }

    /** The older top-up page as the float menu's recharge opens it. */
    private RechargeActivity rechargeFromTheFloatMenu() throws Exception {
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
        assertEquals("20元|得20逍遥币|100元|得100逍遥币|300元|得300逍遥币|500元|得500逍遥币|1000元|得1000逍遥币|2000元|得2000逍遥币",
                Screens.text(page.findViewById(MResource.getWidgetId(page, "xysdk_recharge_main"))).replaceAll("^充值金额\\|", "").replaceAll("\\|获得.*", ""));
        assertEquals("支付宝|微信支付|支付宝扫码支付|微信扫码支付", Screens.text(view(page, "xysdk_pay_way_list")));
        return page;
    }

    @Test
    public void theOlderTopUpHandsToPingppWhichCancels() throws Exception {
        RechargeActivity page = rechargeFromTheFloatMenu();
        view(page, "xysdk_linear2").performClick();
        assertEquals("100.00个", Screens.text(view(page, "xysdk_recharge_coin")));
        view(page, "xysdk_pay_next").performClick();
        Game.awaitThat(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent ping = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), ping.getComponent().getClassName());
        PaymentActivity pingpp = Robolectric.buildActivity(PaymentActivity.class, ping).setup().get();
        shadowOf(page).receiveResult(ping, shadowOf(pingpp).getResultCode(), shadowOf(pingpp).getResultIntent());
        assertEquals("取消支付", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertFalse(page.isFinishing());
    }

    /** The QR page that the older top-up starts for 20 yuan with the given pay way (2 Alipay, 3 WeChat). */
    private Intent qrPage(int way) throws Exception {
        RechargeActivity page = rechargeFromTheFloatMenu();
        view(page, "xysdk_linear1").performClick();
        ((ViewGroup) view(page, "xysdk_pay_way_list")).getChildAt(way).performClick();
        view(page, "xysdk_pay_next").performClick();
        for (int i = 0; i < 4 && shadowOf(page).peekNextStartedActivity() == null; i++) {
            // a reply through Http.requestHttp may come only after its wait and the retry on the fail-over address
            try {
                Game.awaitThat(() -> shadowOf(page).peekNextStartedActivity() != null);
            } catch (AssertionError slow) {
                // tried again below
            }
        }
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void theOlderTopUpsQrPagePollsAndStaysUnpaid() throws Exception {
        Intent qrIntent = qrPage(2);
        assertEquals(AlipayQRActivity.class.getName(), qrIntent.getComponent().getClassName());
        assertTrue(qrIntent.getStringExtra("Alipay_qr").endsWith(".html"));

        var controller = Robolectric.buildActivity(AlipayQRActivity.class, qrIntent).setup();
        AlipayQRActivity qr = controller.get();
        assertEquals("支付宝扫码支付| 支 付 宝 扫 码 付 款 ", Screens.text(qr).replace("|关闭", ""));
        assertTrue(((android.widget.ImageView) view(qr, "xysdk_alipay_qr_image")).getDrawable() != null);
        Intent poll = new Intent(qr, AliPayResultService.class);
        assertTrue(shadowOf(qr).getAllStartedServices().stream().anyMatch(i -> poll.getComponent().equals(i.getComponent())));
        var service = Robolectric.buildService(AliPayResultService.class, poll).create().startCommand(0, 1);
        Thread.sleep(2500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("a poll or two, still unpaid", qr.isFinishing());
        assertEquals(null, shadowOf(qr).getNextStartedActivity());

        view(qr, "xysdk_user_register_out").performClick();
        ShadowDialog.getLatestDialog().findViewById(MResource.getWidgetId(qr, "xysdk_delete_ok")).performClick();
        assertTrue(qr.isFinishing());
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
        StandInData.payOrders(StandIn.use(), true);
        var service = Robolectric.buildService(WeChatPayResultService.class, new Intent(qr, WeChatPayResultService.class))
                .create().startCommand(0, 1);
        try {
            Game.awaitThat(() -> shadowOf(qr).peekNextStartedActivity() != null);
        } finally {
            service.destroy();
            StandInData.payOrders(StandIn.use(), false);
        }
        Intent success = shadowOf(qr).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(qr.isFinishing());
        PaySuccessActivity page = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        String shown = Screens.text(page);
        assertTrue(shown, shown.startsWith("充值成功|"));
        assertTrue(shown, shown.contains("20.00个逍遥币"));
        view(page, "xysdk_paysuccess_close").performClick();
        assertTrue(page.isFinishing());
        controller.destroy();
    }
}
