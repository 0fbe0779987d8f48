/*
 * Drives the pay-side screens with Robolectric against the backend reached through StandIn,
 * polling with Flow.until because every screen loads its data asynchronously. Each test starts
 * from the host built by PersonalScreensTest.initCopy and signs in through PersonalScreensTest
 * where it needs an account. pay() fills the static payment info, pay listener and coupon fields
 * before it builds PayActivity. The listener appends every reported code to payResults, which the
 * tests read to tell whether a result reached the game. showsTheActivityPage serves both entry
 * points of the activity page, so each caller must have left that page's intent on its activity
 * first.
 */
package com.lorretra.xymarket.personal;

import static com.lorretra.xysdk.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.PersonalCenterActivity;
import com.lorretra.xymarket.mobile.App;
import com.lorretra.xymarket.personal.view.ActivityDetailDialog;
import com.lorretra.xymarket.personal.view.CouponsFromAppActivity;
import com.lorretra.xymarket.personal.view.PayActivity;
import com.lorretra.xymarket.personal.view.PurseActivity;
import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.AccountData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.pingplusplus.android.PaymentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The older SDK copy's pay-side screens that the build reaches: the latest activity's page (ActivityDetailDialog)
 * from the wallet's banner and from the account centre; its in-game pay page (PayActivity, which no caller in the
 * build starts: the test starts it as that SDK's pay call would) and the coupon list it opens (CouponsFromAppActivity).
 * (CouponsDialog has no caller in the build.)
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPayTest {

    /**
     * Built before each test and used only as the Context for the explicit intents the tests
     * create.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Rebuilt before every test, so no test's intents point at an activity left over from an
        // earlier test.
        host = PersonalScreensTest.initCopy();
    }

    private static void signIn() throws Exception {
        PersonalScreensTest.signIn();
    }

    /** The activity page that from started: the stand-in's ongoing activity, closed by its button. */
    private static void showsTheActivityPage(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so the caller's click must have
        // started this page as the next pending activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityDetailDialog.class.getName(), intent.getComponent().getClassName());
        assertEquals("click_ad", intent.getStringExtra("Mode"));
        // The page is built from the intent that was captured, so the Mode extra and any other
        // extras reach it as they would on a device.
        ActivityDetailDialog page = Robolectric.buildActivity(ActivityDetailDialog.class, intent).setup().get();
        WebView web = page.findViewById(R.id.xysdk_webview);
        // The URL is compared with StandIn's base URL plus a relative path, so the page must build
        // the address of its content from that base.
        assertEquals(StandIn.use().baseUrl() + "pages/summer.html", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.xysdk_close_btn).performClick();
        // isFinishing turns true once finish() has run, which is how the test confirms that the
        // close button ended the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theWalletsActivityBannerOpensTheActivityPage() throws Exception {
        signIn();
        // The static adUrl is cleared so the banner is driven by this run's fetch rather than by a
        // value left in the field.
        XYSDKAccountData.adUrl = null;
        PurseActivity purse = Robolectric.buildActivity(PurseActivity.class,
                new Intent(host, PurseActivity.class).putExtra("parent", "account")).setup().get();
        View banner = purse.findViewById(R.id.xysdk_activity_detail);
        // The banner becomes visible only after the asynchronous fetch returns, so the test waits
        // before it checks the text.
        until(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("夏日狂欢：活动期间充值返利", ((TextView) purse.findViewById(R.id.xyskd_ad_text)).getText().toString());
        banner.performClick();
        showsTheActivityPage(purse);
    }

    @Test
    public void theAccountCentresActivityEntryAsksSignedOutUsersToLogIn() throws Exception {
        // The centre is forced into the signed-out state before it is built, so the entry must
        // start the login dialog instead of the page.
        XYSDKConfig.isLogin = false;
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        centre.findViewById(R.id.xyzs_news_rl).performClick();
        Intent login = shadowOf(centre).getNextStartedActivity();
        assertEquals(com.lorretra.xysdk.view.LoginDialog.class.getName(), login.getComponent().getClassName());

        // The same centre instance is clicked again after signing in, so its entry has to read the
        // login state at click time.
        signIn();
        XYSDKAccountData.adUrl = null;
        centre.findViewById(R.id.xyzs_news_rl).performClick();
        // peekNextStartedActivity leaves the intent in place, so showsTheActivityPage can still
        // take it.
        until(() -> shadowOf(centre).peekNextStartedActivity() != null);
        showsTheActivityPage(centre);
    }

    /**
     * Codes arrive in the order the listener receives them. An empty list means the page has
     * reported nothing yet.
     */
    private final List<Integer> payResults = new ArrayList<>();

    /** The older SDK's in-game pay of cents for a game: the order, callback and coupon state set as its pay call sets them. */
    private PayActivity pay(int cents) {
        PaymentInfo info = new PaymentInfo();
        info.setProductName("钻石礼包");
        info.setProductBody("60钻石");
        info.setAmount(cents);
        info.setCustomInfo("");
        info.setTradeno("");
        // The coupon fields are static, so they are reset to the no-coupon values ("0", -1, false)
        // before each page. Otherwise a coupon chosen in one test would carry over into the next
        // page.
        AccountData.couponsDiscountId = "0";
        AccountData.couponsTitle = "";
        AccountData.couponsRate = -1;
        AccountData.reduceamount = -1;
        AccountData.category = "";
        AccountData.isCouponsSeleced = false;
        // The listener records each code instead of asserting on it, so a test can check both the
        // codes and how many arrived.
        XYSDKConfig.payCallbackListener = new PayCallbackListener() {
            @Override
            public void onPayFinished(int code) {
                payResults.add(code);
            }
        };
        XYSDKConfig.paymentInfo = info;
        // The payment info and the listener are set before the page is built, so both are in place
        // when its setup runs.
        return Robolectric.buildActivity(PayActivity.class, new Intent(host, PayActivity.class)).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A signed-in player whose balance (12.50) is short of the price pays another way: the order stays unpaid. */
    @Test
    public void aShortBalancePaysAnotherWayAndTheOrderStaysUnpaid() throws Exception {
        signIn();
        PayActivity page = pay(3000);
        // 3000 cents shows as 30.0, which is more than the 12.50 balance. The coin section
        // therefore stays hidden, and the choice of pay way and the top-up button are shown.
        until(() -> text(page, R.id.xysdk_current_coin).equals("12.50 个"));
        assertEquals("钻石礼包", text(page, R.id.xysdk_product_subject));
        assertEquals("￥ 30.0", text(page, R.id.xysdk_product_price));
        assertEquals(View.VISIBLE, page.findViewById(R.id.xysdk_paytype_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.xysdk_xycoin_layout).getVisibility());
        assertEquals("top up offered", View.VISIBLE, page.findViewById(R.id.xysdk_recharge_btn).getVisibility());
        assertTrue(((CheckBox) page.findViewById(R.id.xysdk_alipay_checkbox)).isChecked());

        page.findViewById(R.id.xysdk_pay_next).performClick();
        // Next starts the charge screen only after an order comes back from the backend, so the
        // test waits for a pending intent.
        until(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent charge = shadowOf(page).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), charge.getComponent().getClassName());
        // The order travels as JSON in PaymentActivity's CHARGE extra, and its id prefix shows
        // that it came from the backend.
        JSONObject order = new JSONObject(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        assertTrue(order.getString("id").startsWith("SO"));
        // A cancel result only shows a toast. payResults stays empty at this point and is filled
        // only when the player leaves.
        shadowOf(page).receiveResult(charge, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        assertTrue(Flow.shown("取消支付"));
        // Back reports PAY_UNFINISH exactly once through the listener, which the list equality
        // below checks.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("unpaid when the player leaves", List.of(ResultCode.PAY_UNFINISH), payResults);
    }

    /** A balance that covers the price pays in coins; the stand-in pays nothing, so the page says it failed. */
    @Test
    public void aCoveringBalancePaysInCoins() throws Exception {
        signIn();
        // 600 cents is 6.0, which the 12.50 balance covers. The page therefore deducts coins and
        // hides the pay-way choice.
        PayActivity page = pay(600);
        until(() -> text(page, R.id.xysdk_xycoin_text).equals("(12.50)"));
        assertEquals("- 6.0", text(page, R.id.xysdk_deduct_xycoin));
        assertEquals(View.GONE, page.findViewById(R.id.xysdk_paytype_layout).getVisibility());
        page.findViewById(R.id.xysdk_pay_next).performClick();
        until(() -> Flow.shown("支付失败，请重新尝试"));
        // A failed coin payment shows only a toast and leaves the listener uncalled, so the player
        // stays on the page and can retry.
        assertTrue(payResults.isEmpty());
    }

    /** The coupon row opens the player's coupons usable at this price; the one chosen takes its amount off. */
    @Test
    public void theCouponRowOpensTheCouponsAndOneTakesItsAmountOff() throws Exception {
        signIn();
        String[] claimed = {null};
        // Claims coupon 901 for this game through the API before the page opens, so the coupon
        // list has one usable entry.
        XYSDKInterface.requestTicket("901", App.getGameInfo().getAppid(), new BaseRequestListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                claimed[0] = "ok";
            }

            @Override
            public void onFailure(int code, String msg) {
                claimed[0] = msg;
            }
        });
        until(() -> claimed[0] != null);
        assertEquals("ok", claimed[0]);
        PayActivity page = pay(3000);
        // The coupon row shows its default text only after the page has fetched the player's
        // coupons, so the test waits for it.
        until(() -> text(page, R.id.xysdk_pay_coupons_text).equals("未使用"));
        page.findViewById(R.id.xysdk_pay_coupons_layout).performClick();
        CouponsFromAppActivity coupons = Flow.next(page, CouponsFromAppActivity.class);
        GridView list = coupons.findViewById(R.id.xysdk_coupons_list);
        // Exactly one row is expected, because only the coupon claimed above is usable at 30.0.
        until(() -> list.getAdapter() != null && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("满30减5-星海远征通用", ((TextView) row.findViewById(R.id.xysdk_coupons_title)).getText().toString());
        assertEquals("￥5.00", ((TextView) row.findViewById(R.id.xysdk_reduceamount)).getText().toString());

        // Picking the row finishes the list and hands the coupon back to the pay page. The page
        // then recomputes the price as 30.0 − 5.0 = 25.0.
        list.performItemClick(row, 0, 0);
        assertTrue(coupons.isFinishing());
        until(() -> text(page, R.id.xysdk_chosen_coupons).equals("满30减5-星海远征通用"));
        assertEquals("-￥5.0", text(page, R.id.xysdk_discount_amount));
        assertEquals("￥25.0", text(page, R.id.xysdk_actual_price));
    }

    /** Signed out (the switches of no login taken), the page offers only the pay ways: no coins, balance, top-up or coupons. */
    @Test
    public void signedOutThePageKnowsNoBalance() throws Exception {
        PayActivity page = pay(600);
        // Waits until the coupon count no longer needs updating, then drains the main looper so
        // that UI updates posted after the fetch have run before visibility is checked.
        until(() -> !XYSDKAccountData.needUpdateCouponsFromAppCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.xysdk_paytype_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.xysdk_xycoin_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.xysdk_coin_notifi_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.xysdk_pay_coupons_layout).getVisibility());
    }
}
