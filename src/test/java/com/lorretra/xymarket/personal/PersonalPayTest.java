package com.lorretra.xymarket.personal;

import static com.lorretra.xysdk.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.PersonalCenterActivity;
import com.lorretra.xymarket.mobile.App;
import com.lorretra.xymarket.personal.view.ActivityDetailDialog;
import com.lorretra.xymarket.personal.view.PurseActivity;
import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The older SDK copy's pay-side screens that the build reaches: the latest activity's page (ActivityDetailDialog)
 * from the wallet's banner and from the account centre. (Its PayActivity, CouponsFromAppActivity and CouponsDialog
 * have no caller in the build.)
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPayTest {

    private Activity host;

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> init = new ArrayList<>();
        PersonalUtils.initAccount(host, App.getGameInfo(), new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int code, String msg) {
                init.add(code);
            }
        }, new LoginCallbackListener() {
            @Override
            public void onLogin(int code, GameUserInfo info) {
            }

            @Override
            public void onLogout(int code, String msg) {
            }
        });
        until(() -> !init.isEmpty());
        assertEquals(200, (int) init.get(0));
    }

    /** A fresh phone account signed in as the login screen that PersonalUtils.showLoginView opens keeps it. */
    private static void signIn() throws Exception {
        String phone = Flow.phone();
        String password = FunctionHelper.get32MD5Str("secret1");
        Flow.register(phone, "secret1");
        String[] answer = {null};
        XYSDKInterface.accountLogin(phone, password, new BaseRequestListener<String>() {
            @Override
            public void onSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onFailure(int code, String reason) {
                answer[0] = "";
            }
        });
        until(() -> answer[0] != null);
        XYSDKConfig.syncBaseInfo(new JSONObject(answer[0]));
        AccountManage.setAccountOrder(phone, password);
        AccountManage.setGlobalAccount(AccountManage.getAccountOrder());
        XYSDKConfig.isLogin = true;
    }

    /** The activity page that from started: the stand-in's ongoing activity, closed by its button. */
    private static void showsTheActivityPage(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityDetailDialog.class.getName(), intent.getComponent().getClassName());
        assertEquals("click_ad", intent.getStringExtra("Mode"));
        ActivityDetailDialog page = Robolectric.buildActivity(ActivityDetailDialog.class, intent).setup().get();
        WebView web = page.findViewById(R.id.xysdk_webview);
        assertEquals(StandIn.use().baseUrl() + "pages/summer.html", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.xysdk_close_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theWalletsActivityBannerOpensTheActivityPage() throws Exception {
        signIn();
        XYSDKAccountData.adUrl = null;
        PurseActivity purse = Robolectric.buildActivity(PurseActivity.class,
                new Intent(host, PurseActivity.class).putExtra("parent", "account")).setup().get();
        View banner = purse.findViewById(R.id.xysdk_activity_detail);
        until(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("夏日狂欢：活动期间充值返利", ((TextView) purse.findViewById(R.id.xyskd_ad_text)).getText().toString());
        banner.performClick();
        showsTheActivityPage(purse);
    }

    @Test
    public void theAccountCentresActivityEntryAsksSignedOutUsersToLogIn() throws Exception {
        XYSDKConfig.isLogin = false;
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        centre.findViewById(R.id.xyzs_news_rl).performClick();
        Intent login = shadowOf(centre).getNextStartedActivity();
        assertEquals(com.lorretra.xysdk.view.LoginDialog.class.getName(), login.getComponent().getClassName());

        signIn();
        XYSDKAccountData.adUrl = null;
        centre.findViewById(R.id.xyzs_news_rl).performClick();
        until(() -> shadowOf(centre).peekNextStartedActivity() != null);
        showsTheActivityPage(centre);
    }
}
