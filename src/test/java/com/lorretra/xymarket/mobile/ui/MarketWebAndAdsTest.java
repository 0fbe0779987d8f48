/*
 * Exercises the market's web screens, its group QR page, the SDK pages hosted in
 * SdkFunctionActivity, and the routing of popup and open-screen ads, all under Robolectric against
 * StandIn. A plain host activity starts each screen through OpUtils or AlertDialog; opened() pops
 * the recorded intent, checks its target class, and builds that screen from it. Web pages are
 * checked through the shadow WebView: the last loaded URL, the JavaScript bridge registered as
 * "function", and the WebViewClient's handling of links. The static XYSDKConfig.isLogin flag is
 * shared across tests, so it is reset after each one; the signed-in test calls Screens.initSdk
 * before Screens.signIn.
 */
package com.lorretra.xymarket.mobile.ui;

import static com.lorretra.xymarket.mobile.ui.Screens.await;
import static com.lorretra.xymarket.mobile.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.AdOpenBean;
import com.lorretra.xymarket.mobile.data.bean.AdPopBean;
import com.lorretra.xymarket.mobile.data.bean.BaseAppBean;
import com.lorretra.xymarket.mobile.data.bean.UpdateInfo;
import com.lorretra.xymarket.mobile.mvp.presenter.PreparationPresenterImpl;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.ui.activity.AppDetailActivity;
import com.lorretra.xymarket.mobile.ui.activity.CommonWebViewActivity;
import com.lorretra.xymarket.mobile.ui.activity.GiftEventActivity;
import com.lorretra.xymarket.mobile.ui.activity.GroupQrActivity;
import com.lorretra.xymarket.mobile.ui.activity.SdkFunctionActivity;
import com.lorretra.xymarket.mobile.ui.activity.WebLuckDrawActivity;
import com.lorretra.xymarket.mobile.ui.activity.WebViewActivity;
import com.lorretra.xymarket.mobile.ui.dialog.AlertDialog;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.ui.fragment.SdkWebViewMonthlyCardFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The market's web pages, the group QR, the SDK pages it hosts, and where its ads lead. */
@RunWith(RobolectricTestRunner.class)
public class MarketWebAndAdsTest {

    /**
     * StandIn's base URL, the prefix of every page URL the tests pass and expect.
     */
    private String base;
    /**
     * Plain activity through which OpUtils and AlertDialog start screens; its shadow records those
     * starts.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        base = StandIn.use().baseUrl();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void signOut() {
        // The flag is static, so a signed-in test would otherwise leave the next test signed in.
        XYSDKConfig.isLogin = false;
    }

    /** The screen host's last call started, built from that intent. */
    private <T extends Activity> T opened(Class<T> screen) {
        // getNextStartedActivity takes the next recorded intent off the queue, so each call checks
        // a different start; a wrong target class fails the assert before the screen is built.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String loaded(Activity page) {
        // The shadow's last loaded URL, unchanged by links the page sends elsewhere.
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** The page's web view after a link to url is followed. */
    private static String follow(Activity page, String url) {
        WebView web = page.findViewById(R.id.web_view);
        // Calls the page's own WebViewClient as a tapped link would; its return value is ignored
        // and only the resulting loaded URL is read.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return loaded(page);
    }

    @Test
    public void aWebPageShowsItsUrlUnderItsTitle() {
        // Opens the page with a URL and a title, which the page shows as its title text.
        OpUtils.openWebView(host, base + "pages/summer.html", "活动详情");
        WebViewActivity page = opened(WebViewActivity.class);
        assertEquals("活动详情", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(base + "pages/summer.html", loaded(page));
    }

    @Test
    public void anH5PagesBridgeOpensTheAppsScreens() {
        // Builds the page from a banner's intent, its address under the "url" extra.
        Intent banner = new Intent(host, CommonWebViewActivity.class).putExtra("url", base + "pages/petfarm-guide.html");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, banner).setup().get();
        assertEquals(base + "pages/petfarm-guide.html", loaded(page));
        CommonWebViewActivity.WebAppInterface bridge = (CommonWebViewActivity.WebAppInterface)
                shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("function");

        // A "detail" event opens AppDetailActivity with the event's appid as the "appId" extra.
        bridge.handleEventClick("{\"type\":\"detail\",\"appid\":\"1003\",\"appfrom\":\"market\"}");
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("appId"));
        // An "activity" event passes its activityUrl on as the "activity_url" extra.
        bridge.handleEventClick("{\"type\":\"activity\",\"activityUrl\":\"" + base + "pages/sign-in.html\"}");
        assertEquals(base + "pages/sign-in.html", shadowOf(page).getNextStartedActivity().getStringExtra("activity_url"));
        // With no one signed in, the bridge hands the page an empty string for the user.
        assertEquals("", bridge.getUserInfo());
        // links of the page's own site load in the page; other sites open in the browser, away from the bridge
        assertEquals(base + "pages/sign-in.html", follow(page, base + "pages/sign-in.html"));
        assertEquals(base + "pages/sign-in.html", follow(page, "https://elsewhere.example/page.html"));
        // The browser intent carries the foreign URL as its data.
        assertEquals("https://elsewhere.example/page.html", shadowOf(page).getNextStartedActivity().getDataString());
        // The bridge can finish its own page.
        bridge.closePage();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDrawEventOpensTheLuckyDrawPage() {
        // A game with id, name, package and download URL, handed to the draw page along with its
        // URL.
        BaseAppBean game = new BaseAppBean();
        game.setId("1003");
        game.setName("萌宠农场");
        game.setPackageName("com.standin.petfarm");
        game.setDownloadUrl(base + "files/com.standin.petfarm.apk");
        OpUtils.openDraw(host, base + "pages/draw.html", game);
        WebLuckDrawActivity page = opened(WebLuckDrawActivity.class);
        assertEquals(base + "pages/draw.html", loaded(page));
        WebLuckDrawActivity.Function bridge = (WebLuckDrawActivity.Function)
                shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("function");
        // The draw page's bridge also answers an empty user while signed out.
        assertEquals("", bridge.getUserInfo());
        // A foreign link leaves the draw page on its own URL and goes to the browser instead.
        assertEquals(base + "pages/draw.html", follow(page, "https://elsewhere.example/page.html"));
        assertEquals("https://elsewhere.example/page.html", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void theGroupPageShowsTheQrOfTheAboutPage() throws Exception {
        GroupQrActivity page = Robolectric.buildActivity(GroupQrActivity.class, new Intent(host, GroupQrActivity.class)).setup().get();
        ImageView qr = page.findViewById(R.id.iv_qr);
        // The QR image arrives asynchronously, so only a set drawable is awaited.
        await("QR image", () -> qr.getDrawable() != null);
    }

    @Test
    public void theSdkPagesHostOpensTheMonthlyCardAndAsksToSignInForRecharge() {
        OpUtils.openMonthlyCard(host);
        SdkFunctionActivity page = opened(SdkFunctionActivity.class);
        // The monthly card opens as SdkWebViewMonthlyCardFragment inside fm_container, loading its
        // page under base.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fm_container) instanceof SdkWebViewMonthlyCardFragment);
        assertEquals(base + "event/monthlyCard.html", loaded(page));

        // Signed out, a recharge request must not open the SDK page host; either nothing starts or
        // another screen does.
        XYSDKConfig.isLogin = false;
        OpUtils.openRecharge(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertTrue(next == null || !SdkFunctionActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void signedInTheSdkPagesHostShowsTheRechargePricesAndTheUsersCoupons() throws Exception {
        // The SDK is set up before the account signs in.
        Screens.initSdk();
        Screens.signIn();
        OpUtils.openRecharge(host);
        SdkFunctionActivity pay = opened(SdkFunctionActivity.class);
        View screen = pay.getWindow().getDecorView();
        // the balance, and the prices with the first recharge's extra coin and the VIP3 rebate
        await("prices", () -> texts(screen).containsAll(List.of("12.5", "6", "6 + 1.12", "30", "98")));
        // the first price is chosen; a tap on another chooses it instead, and the button pays it through the SDK's pay page
        ((android.view.ViewGroup) pay.findViewById(Flow.id("grid_layout"))).getChildAt(1).performClick();
        pay.findViewById(Flow.id("tv_ensure")).performClick();
        assertEquals(SdkUserCenterActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // Choosing the grid cell at index 1 and paying puts 3000 into the payment info, the price
        // of 30 times 100.
        assertEquals(3000, XYSDKConfig.paymentInfo.getAmount());

        OpUtils.openCoupons(host);
        View none = opened(SdkFunctionActivity.class).getWindow().getDecorView();
        // Before any claim, the coupon page shows its empty text.
        await("no coupons", () -> texts(none).contains("暂无数据"));
        boolean[] claimed = {false};
        // Claims a coupon for the new account; only the success callback is watched, through a
        // one-element array the await can read.
        XYSDKInterface.requestTicket("901", "20001", new BaseRequestListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                claimed[0] = true;
            }
        });
        await("coupon claimed", () -> claimed[0]);
        OpUtils.openCoupons(host);
        View coupons = opened(SdkFunctionActivity.class).getWindow().getDecorView();
        // A fresh coupon page now lists the claimed coupon; its confirm button stays hidden.
        await("coupons", () -> texts(coupons).containsAll(List.of("优惠券", "满30减5-星海远征通用")));
        assertFalse(coupons.findViewById(Flow.id("tv_ensure")).isShown());
    }

    @Test
    public void thePopupAdOfTheStandInShowsAndOpensItsGame() throws Exception {
        AdPopBean.AppBean[] shown = {null};
        // The presenter fetches the market ad and hands its choice to Shown, which records it; the
        // second argument is null.
        new PreparationPresenterImpl(new Shown(shown), null).fetchMarketAd();
        await("popup ad", () -> shown[0] != null);
        new AlertDialog(host, shown[0]).show();
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        // The popup shows its download button for this ad.
        assertTrue(popup.findViewById(R.id.ad_pop_download).isShown());

        popup.findViewById(R.id.ad_pop_icon).performClick();
        // Tapping the icon closes the popup before opening the game's detail page, id 1005.
        assertFalse(popup.isShowing());
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1005", detail.getStringExtra("appId"));
    }

    private Intent route(String json) {
        // Routes an ad as the popup does and returns the intent started, or null when the type
        // leads nowhere.
        AlertDialog.handleClick(host, new Gson().fromJson(json, AdPopBean.AppBean.class), "popup", 0);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachAdTypeLeadsToItsScreenAndAnUnknownOneNowhere() {
        // Gson parses this lenient JSON, with unquoted keys and single quotes; an activity ad
        // passes linkUrl on as "activity_url".
        assertEquals(base + "pages/summer.html", route("{type:activity, linkUrl:'" + base + "pages/summer.html'}").getStringExtra("activity_url"));
        Intent event = route("{type:gameticket, linkUrl:'2'}");
        assertEquals(GiftEventActivity.class.getName(), event.getComponent().getClassName());
        // A gameticket ad opens GiftEventActivity with its linkUrl as the "category" extra.
        assertEquals("2", event.getStringExtra("category"));
        Intent card = route("{type:product}");
        assertEquals(SdkFunctionActivity.class.getName(), card.getComponent().getClassName());
        // A product ad opens the SDK page host on its monthly card function.
        assertEquals(SdkFunctionActivity.FUNCTION_MONTHLYCARD, card.getIntExtra("function", 0));
        assertEquals(base + "pages/x.html", route("{type:webview, linkUrl:'" + base + "pages/x.html'}").getStringExtra("url"));
        assertEquals("1001", route("{type:detail, id:'1001', from:market}").getStringExtra("appId"));
        // A topic ad starts nothing.
        assertNull(route("{type:topic, linkUrl:'1'}"));

        // the popup shows only the types it routes
        assertTrue(new Gson().fromJson("{type:gameticket}", AdPopBean.AppBean.class).isValid());
        assertFalse(new Gson().fromJson("{type:topic}", AdPopBean.AppBean.class).isValid());

        // the open-screen ad leads to its game
        AlertDialog.handleClick(host, new Gson().fromJson("{type:detail, id:'1001', from:market}", AdOpenBean.class), "market", 0);
        assertEquals("1001", shadowOf(host).getNextStartedActivity().getStringExtra("appId"));
        AlertDialog.handleClick(host, new Gson().fromJson("{type:activity, linkUrl:'x'}", AdOpenBean.class), "market", 0);
        // An open-screen ad of the activity type starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** MainActivity's part for the popup: keeps the ad the presenter picked. */
    private static final class Shown implements BaseView.PreparationView {
        /**
         * The one-element array is shared with the test, so an await can see the ad once the
         * presenter sets it.
         */
        private final AdPopBean.AppBean[] shown;

        Shown(AdPopBean.AppBean[] shown) {
            this.shown = shown;
        }

        @Override
        public void showMarketLoading(AdPopBean.AppBean bean) {
            // The only callback that keeps anything: it records the popup ad the presenter picked.
            shown[0] = bean;
        }

        @Override
        public void showUpdate(UpdateInfo info) {
        }

        @Override
        public void showCantUpdate() {
        }

        @Override
        public void showMarketOpen(AdOpenBean bean, int delay) {
        }

        @Override
        public String getModule() {
            // The module name the presenter reads.
            return "MainActivity";
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public void netWorkError() {
        }

        @Override
        public void netWorkSuccess() {
        }
    }
}
