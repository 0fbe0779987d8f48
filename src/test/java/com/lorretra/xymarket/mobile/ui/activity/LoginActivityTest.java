/*
 * Drives LoginActivity the way a game reaches it. Flow.game builds a game activity that records
 * SDK callbacks in events, XYSDK.showLoginView starts the screen, and next builds it. The tests
 * cover phone registration with automatic login, the agreement sheet and a wrong password, the
 * saved-accounts drop-down with removal, and the QQ and WeChat buttons. Accounts are set up with
 * Flow.register and AccountManage before the screen opens. StandInData changes the app data only
 * while the emulator game is built, and is reset right after.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import static com.lorretra.xysdk.Flow.click;
import static com.lorretra.xysdk.Flow.next;
import static com.lorretra.xysdk.Flow.shown;
import static com.lorretra.xysdk.Flow.type;
import static com.lorretra.xysdk.Flow.until;
import static com.lorretra.xysdk.Flow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.view.BindPhoneActivity;
import com.lorretra.xysdk.view.QuickPlayActivity;
import com.lorretra.xysdk.view.WechatLoginDialog;
import com.lorretra.xysdk.view.XYWebActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import stub.StandInData;

import java.lang.reflect.Method;

import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.XYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The market's login screen as a game opens it through XYSDK.showLoginView, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Callback log filled by the game activity. Tests check its last entry, which is the latest
     * callback.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void registerByPhoneThenTheGameIsLoggedIn() throws Exception {
        Activity game = Flow.game(events);
        XYSDK.showLoginView(game);
        LoginActivity login = next(game, LoginActivity.class);
        String phone = Flow.phone();

        click(login, "btn_register");
        type(login, "et_phone_number", phone);
        ((CheckBox) view(login, "chk_agree_register")).setChecked(true);
        click(login, "btn_send");
        until(() -> shown("短信发送成功"));
        // The code is taken from StandIn for this phone only after the sent toast, once it has
        // been recorded.
        type(login, "et_verification_code", StandIn.use().smsCode(phone));
        type(login, "et_password_register", "secret1");
        click(login, "btn_finish");
        until(() -> shown("注册成功") && login.isFinishing());

        // the new login screen signs the registered account in by itself
        next(login, LoginActivity.class);
        // Waits for any login callback, then checks that it is a success for this phone. A failed
        // login then fails the assertion instead of leaving the wait hanging.
        until(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith("login"));
        assertEquals("login:200:" + phone, events.get(events.size() - 1));
        assertTrue(XYSDK.checkLoginStatus());
        assertEquals(phone, XYSDK.getUserName());
    }

    @Test
    public void loginAsksForTheAgreementAndRefusesAWrongPassword() throws Exception {
        Activity game = Flow.game(events);
        String name = Flow.name();
        Flow.register(name, "secret1");
        XYSDK.showLoginView(game);
        LoginActivity login = next(game, LoginActivity.class);

        type(login, "et_user_name", name);
        type(login, "et_password", "wrong1");
        // chk_agree is left unticked, so the login stops at the agreement sheet.
        click(login, "btn_login");
        // the agreement sheet comes first; agreeing goes on with the login
        ShadowDialog.getLatestDialog().findViewById(Flow.id("btn_sure")).performClick();
        // Agreeing on the sheet also ticks the box on the screen.
        assertTrue(((CheckBox) view(login, "chk_agree")).isChecked());
        until(() -> shown("用户名或密码错误"));
        assertFalse(XYSDK.checkLoginStatus());

        type(login, "et_password", "secret1");
        click(login, "btn_login");
        until(login::isFinishing);
        // an account with no phone is shown its name and offered to bind one before the game goes on
        QuickPlayActivity quick = next(login, QuickPlayActivity.class);
        assertEquals(name, ((TextView) view(quick, "xysdk_demo_username")).getText().toString());
        click(quick, "xysdk_enter_game_btn");
        // After the enter-game button, the last callback is the success for this name.
        assertEquals("login:200:" + name, events.get(events.size() - 1));
    }

    @Test
    public void savedAccountsAreListedAndOneCanBeRemoved() throws Exception {
        Activity game = Flow.game(events);
        String kept = Flow.name();
        Flow.register(kept, "secret1");
        // two accounts saved by earlier logins, the latest first
        AccountManage.setAccountOrder("olduser", FunctionHelper.get32MD5Str("other1"));
        AccountManage.setAccountOrder(kept, FunctionHelper.get32MD5Str("secret1"));
        // Copies the saved order into the global account list. After the removal, that list must
        // hold one entry.
        AccountManage.setGlobalAccount(AccountManage.getAccountOrder());
        XYSDK.showLoginView(game);
        LoginActivity login = next(game, LoginActivity.class);
        assertEquals(kept, ((TextView) view(login, "et_user_name")).getText().toString());

        click(login, "btn_drop");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is olduser, the older account. getView builds the row with no recycled view, and
        // its remove icon drops the account from the adapter and the account lists.
        list.getAdapter().getView(1, null, list).findViewById(Flow.id("iv_remove")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, AccountManage.getGlobalAccount().size());
        assertEquals(kept, AccountManage.getAccountOrder().get(0).getName());

        // Tapping the remaining row's container picks kept for the login form.
        list.getAdapter().getView(0, null, list).findViewById(Flow.id("container")).performClick();
        ((CheckBox) view(login, "chk_agree")).setChecked(true);
        click(login, "btn_login");
        until(login::isFinishing);
        click(next(login, QuickPlayActivity.class), "xysdk_enter_game_btn");
        assertEquals("login:200:" + kept, events.get(events.size() - 1));
    }

    @Test
    public void onAPhoneQqOpensItsPageAndOnAnEmulatorWeChatQrLoginGoesOnToBindAPhone() throws Exception {
        Activity game = Flow.game(events);
        XYSDK.showLoginView(game);
        LoginActivity phone = next(game, LoginActivity.class);
        // On this game the WeChat button is hidden. The emulator game below uses it.
        assertEquals(View.GONE, view(phone, "btn_wechat_login").getVisibility());
        ((CheckBox) view(phone, "chk_agree")).setChecked(true);
        click(phone, "btn_qq_login");
        Intent qq = shadowOf(phone).getNextStartedActivity();
        assertEquals(XYWebActivity.class.getName(), qq.getComponent().getClassName());
        assertTrue(qq.getStringExtra("url").contains("tbd.php?type=qq"));

        // appauth names the property that tells an emulator's device type
        StandInData.app(StandIn.use(), "path", "lorretra.test.devicetype");
        // The app data and the property must both be in place while Flow.game builds the emulator
        // game. The finally restores StandIn's app data even if building fails.
        ShadowSystemProperties.override("lorretra.test.devicetype", "2");
        Activity onEmulator;
        try {
            onEmulator = Flow.game(new ArrayList<>());
        } finally {
            StandInData.reset(StandIn.use());
        }
        XYSDK.showLoginView(onEmulator);
        LoginActivity login = next(onEmulator, LoginActivity.class);
        ((CheckBox) view(login, "chk_agree")).setChecked(true);
        click(login, "btn_wechat_login");
        Intent wx = shadowOf(login).getNextStartedActivity();
        // The WeChat QR screen is built from the Intent that the click started.
        WechatLoginDialog qr = Robolectric.buildActivity(WechatLoginDialog.class, wx).setup().get();
        // the stand-in approves the scan at once: the screen hands back the token and openid
        until(qr::isFinishing);
        // The same result code 2 is passed to onActivityResult below.
        assertEquals(2, shadowOf(qr).getResultCode());
        // as Android hands the finished screen's result back, for LoginActivity's REQUEST_CODE_WX (9)
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(login, 9, 2, shadowOf(qr).getResultIntent());
        until(login::isFinishing);
        // After the WeChat login the screen closes and starts the SDK's bind-phone screen, tagged
        // with the QR login type.
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(AccountManage.LOGIN_TYPE_WX_QR, bind.getStringExtra("login_type"));
    }
}
