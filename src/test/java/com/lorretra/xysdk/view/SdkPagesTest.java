/*
 * Opens the SDK's web pages, gift detail, download-QR screen and service-QR popup inside a game
 * that has started the SDK on a fresh process in setUp. Screens are built with Robolectric from
 * the intents the SDK produces, either taken from getNextStartedActivity or from OperationUtils,
 * and their widgets are found by name through MResource. Server-backed content arrives
 * asynchronously, so the tests poll with Game.awaitThat before asserting. Expected page addresses
 * are built from base, the address StandIn serves from.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorretra.xysdk.Game;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.ui.view.AgreementDialog;
import com.lorretra.xysdk.utils.OperationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The SDK's web pages, gift detail and download QR screens, in a game that inited the SDK on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkPagesTest {

    private Activity activity;
    /**
     * Captured before the SDK starts; expected URLs are formed as base plus a path, for example
     * base + "agreement.html".
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = StandIn.use().baseUrl();
        // freshProcess comes before the activity is built and the SDK started, so no SDK state
        // from an earlier test remains.
        Game.freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Game(activity).init();
    }

    private View view(Activity screen, String id) {
        // Resolves the id in the screen's own context, so it works for any activity the tests
        // build.
        return screen.findViewById(MResource.getWidgetId(screen, id));
    }

    private String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    @Test
    public void agreementDialogAgreesAndItsLinkOpensTheProtocolPage() throws Exception {
        StringBuilder agreed = new StringBuilder();
        AgreementDialog dialog = new AgreementDialog(activity, "同意并继续", () -> agreed.append("agreed"));
        dialog.show();
        TextView sure = dialog.findViewById(MResource.getWidgetId(activity, "btn_sure"));
        assertEquals("同意并继续", sure.getText().toString());

        TextView protocol = dialog.findViewById(MResource.getWidgetId(activity, "tv_protocol"));
        Spanned spanned = (Spanned) protocol.getText();
        // Clicks the first link span in the protocol text directly, as a tap on it would. If there
        // were no span, indexing [0] would throw.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(protocol);
        // The page the link started is built from the recorded intent, because Robolectric does
        // not launch it.
        Intent page = shadowOf(activity).getNextStartedActivity();
        XYWebActivity web = Robolectric.buildActivity(XYWebActivity.class, page).setup().get();
        assertEquals("示例平台用户服务协议", text(web, "xyTitleTextView"));
        ProgressWebView webView = (ProgressWebView) view(web, "xysdk_common_webview");
        assertEquals(base + "agreement.html", shadowOf(webView).getLastLoadedUrl());
        // The page's progress bar is the web view's first child view.
        ProgressBar bar = (ProgressBar) webView.getChildAt(0);
        // Progress is fed through the web view's chrome client: 40 sets the bar to 40, and 100
        // hides it.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, bar.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals("the bar goes once the page is in", View.GONE, bar.getVisibility());

        // Back finishes the page with result code 2 and a "code" extra of "-1".
        view(web, "xysdk_back_btn").performClick();
        assertTrue(web.isFinishing());
        assertEquals(2, shadowOf(web).getResultCode());
        assertEquals("-1", shadowOf(web).getResultIntent().getStringExtra("code"));

        // The agreement dialog stayed open while the page was shown, and its button still triggers
        // the callback and closes it.
        sure.performClick();
        assertEquals("agreed", agreed.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void h5PayPagesReportTheStandInsUnpaidOrderAsFailed() throws Exception {
        // Ping++'s H5 page: leaving it asks the server for the charge's result
        XYWebActivity charge = Robolectric.buildActivity(XYWebActivity.class,
                OperationUtils.getH5ChargeWebIntent(activity, "{\"id\":\"ch_1\"}", "SO1")).setup().get();
        view(charge, "xysdk_back_btn").performClick();
        Game.awaitThat(charge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
        assertEquals("fail", shadowOf(charge).getResultIntent().getStringExtra("pay_result"));

        // the pay page of an order: a wallet link starts the wallet, and back in the page the order is queried
        String order = "{\"code\":\"" + base + "pages/pay-SO2.html\",\"orderno\":\"SO2\"}";
        var controller = Robolectric.buildActivity(XyWebPayayActivity.class,
                OperationUtils.getH5PayWebIntent(activity, order, "wx_pay")).setup();
        XyWebPayayActivity pay = controller.get();
        ProgressWebView webView = (ProgressWebView) view(pay, "xysdk_common_webview");
        assertEquals(base + "pages/pay-SO2.html", shadowOf(webView).getLastLoadedUrl());
        // The page is loaded with a fixed Referer header as well as the URL.
        assertEquals("https://account.example/", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        // A request for a wallet-scheme URL, implementing only the methods the interface requires,
        // to be fed to the page's WebViewClient.
        android.webkit.WebResourceRequest wallet = new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("weixin://wap/pay?prepayid=1"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
        };
        // With checkActivities(true), Robolectric's startActivity throws when nothing resolves the
        // intent. This reproduces a device without the wallet app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The URL is taken over either way. When the start fails, the page shows a toast instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, wallet));
        assertEquals("打开微信失败，请先安装微信或使用其他支付方式", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming stands for returning from the wallet. No wallet was started, so no
        // query runs and the page stays open.
        controller.pause().resume();
        assertFalse("no wallet opened, nothing to ask", pay.isFinishing());

        // Now the start is only recorded, so the started intent carries the wallet URL as its
        // data.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, wallet));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(pay).getNextStartedActivity().getDataString());
        // Coming back after a started wallet queries the order. The unpaid order makes the page
        // finish with "fail".
        controller.pause().resume();
        Game.awaitThat(pay::isFinishing);
        assertEquals("fail", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
    }

    @Test
    public void giftDetailShowsTheStandInsGiftAndCopiesItsCode() throws Exception {
        // Extras as the gift list sends them. The claimed code comes in the intent, while the rest
        // of the detail is loaded afterwards.
        Intent intent = new Intent(activity, GiftDetailActivity.class).putExtra("parent", "giftlist")
                .putExtra("gameName", "星海远征").putExtra("giftName", "星海新手礼包").putExtra("code", "STAR-0001");
        GiftDetailActivity gift = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
        // The content row is filled once the server answer arrives, so an empty content text means
        // it is still loading.
        Game.awaitThat(() -> !text(gift, "xysdk_gift_content").isEmpty());
        // The title joins the game name and the gift name as "game [gift]".
        assertEquals("星海远征 [星海新手礼包]", text(gift, "xysdk_gift_title"));
        assertEquals("100%", text(gift, "xysdk_gift_count"));
        assertEquals("金币x1000,能量x50", text(gift, "xysdk_gift_content"));
        assertEquals("2099-12-31", text(gift, "xysdk_deadline_date"));
        assertEquals("游戏内设置-兑换码处输入", text(gift, "xysdk_method"));
        assertEquals("STAR-0001", text(gift, "xysdk_code_show"));

        // Copy puts the code on the clipboard and confirms with a toast.
        view(gift, "xysdk_gift_copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) gift.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("STAR-0001", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        view(gift, "xysdk_back_btn").performClick();
        assertTrue(gift.isFinishing());

        // a gift not claimed yet: no code row
        GiftDetailActivity unclaimed = Robolectric.buildActivity(GiftDetailActivity.class, intent.putExtra("code", "")).setup().get();
        Game.awaitThat(() -> !text(unclaimed, "xysdk_gift_content").isEmpty());
        assertEquals(View.GONE, view(unclaimed, "rl_show_code").getVisibility());
    }

    @Test
    public void qrDownloadPageShowsTheGamesCodeOrAnErrorWhenTheServerIsGone() throws Exception {
        Intent fromMenu = new Intent(activity, QRDownActivity.class).putExtra("parent", "floating");
        QRDownActivity qr = Robolectric.buildActivity(QRDownActivity.class, fromMenu).setup().get();
        ImageView code = (ImageView) view(qr, "xysdk_qrcode");
        // A BitmapDrawable appears only once the QR image has been generated from the server
        // reply.
        Game.awaitThat(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, view(qr, "xysdk_loading_animation").getVisibility());
        assertEquals(View.VISIBLE, view(qr, "xysdk_qr_icon_layout").getVisibility());
        view(qr, "xysdk_user_register_out").performClick();
        assertTrue(qr.isFinishing());

        // qrcodeUrl is static, so it is saved and restored in finally. Later tests see the
        // original address even if an assertion here fails.
        String url = XYSDKConfig.qrcodeUrl;
        // Nothing listens on port 1 of the loopback address, so the request fails.
        XYSDKConfig.qrcodeUrl = "http://127.0.0.1:1/index.php?";
        try {
            QRDownActivity failed = Robolectric.buildActivity(QRDownActivity.class, fromMenu).setup().get();
            Game.awaitThat(() -> view(failed, "xysdk_qr_icon_layout").getVisibility() == View.GONE);
            // On failure no QR drawable is set, but a background is shown in its place.
            assertNull(((ImageView) view(failed, "xysdk_qrcode")).getDrawable());
            assertNotNull(view(failed, "xysdk_qrcode").getBackground());
        } finally {
            XYSDKConfig.qrcodeUrl = url;
        }
    }

    @Test
    public void serviceQrPopupShowsTheGroupsCode() throws Exception {
        DownloadQRCodePopupWindow popup = new DownloadQRCodePopupWindow(activity, true, false);
        View anchor = activity.getWindow().getDecorView();
        // Shown at the bottom-start corner of the activity's decor view.
        popup.showAtLocation(anchor, android.view.Gravity.START | android.view.Gravity.BOTTOM, 0, 0);
        TextView tips = popup.getContentView().findViewById(MResource.getWidgetId(activity, "tv_download_tips"));
        // The tips text is set once the popup's data has loaded.
        Game.awaitThat(() -> "打开微信扫码添加".equals(tips.getText().toString()));
        assertEquals(View.GONE, popup.getContentView().findViewById(MResource.getWidgetId(activity, "tv_name")).getVisibility());
        assertTrue(popup.isShowing());
    }
}
