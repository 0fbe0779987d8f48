/*
 * Drives the market's account screens end to end under Robolectric. Each test builds a game
 * activity with Flow.game, which records SDK callbacks into events, and then reaches the screens
 * through the SDK. Steps are driven by resource name with type, click and until. Accounts are
 * created with Flow.register before the screens are used. Each test ends by checking the result
 * through a fresh login call or the SDK's login state. JUnit makes a new instance per test, so
 * events holds only the current test's callbacks.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import static com.lorretra.xysdk.Flow.click;
import static com.lorretra.xysdk.Flow.login;
import static com.lorretra.xysdk.Flow.next;
import static com.lorretra.xysdk.Flow.shown;
import static com.lorretra.xysdk.Flow.type;
import static com.lorretra.xysdk.Flow.until;
import static com.lorretra.xysdk.Flow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.view.BindPhoneActivity;
import com.lorretra.xysdk.view.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The market's register, password and logout jobs, reached from its login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Filled by the game activity that Flow.game builds. Tests wait on entries shaped like
     * "login:200:<name>" and "logout:200".
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Shared start for three tests: a game wired to events, the SDK's login view, and the
     * LoginActivity that showLoginView started, built so its views can be driven.
     */
    private LoginActivity openLogin() throws Exception {
        Activity game = Flow.game(events);
        XYSDK.showLoginView(game);
        return next(game, LoginActivity.class);
    }

    @Test
    public void userNameRegistrationChecksItsFieldsThenBindsAPhone() throws Exception {
        String taken = Flow.name();
        LoginActivity login = openLogin();
        // The taken name must already exist when the form is filled, so the second finish reaches
        // the duplicate-name toast.
        Flow.register(taken, "secret1");
        click(login, "btn_register");
        click(login, "btn_user_name_register");
        MobileRegisterActivity register = next(login, MobileRegisterActivity.class);
        ((CheckBox) view(register, "chk_agree")).setChecked(true);

        // The agreement is ticked but every field is empty, so finish stops at the
        // incomplete-input toast.
        click(register, "btn_finish");
        until(() -> shown("用户名密码输入不完整"));
        type(register, "et_user_name", taken);
        type(register, "et_set_password", "secret1");
        type(register, "et_ensure_password", "secret1");
        click(register, "btn_finish");
        until(() -> shown("用户名已存在"));

        // Only the name changes. Both password fields keep secret1 from the refused attempt, so
        // this finish passes the checks and the register screen closes.
        String name = Flow.name();
        type(register, "et_user_name", name);
        click(register, "btn_finish");
        until(register::isFinishing);
        // the new name is registered together with a phone on the SDK's binding screen
        BindPhoneActivity bind = next(register, BindPhoneActivity.class);
        String phone = Flow.phone();
        type(bind, "xysdk_user_register_phone", phone);
        click(bind, "xysdk_resend_btn");
        // Both conditions are needed: the code must be recorded for this phone before the next
        // line types it.
        until(() -> Flow.smsCode(phone) != null && shown("短信发送成功"));
        type(bind, "xysdk_user_register_code", Flow.smsCode(phone));
        click(bind, "xysdk_user_next");
        until(() -> shown("注册成功") && bind.isFinishing());
        // After binding, the SDK's login dialog follows. The last login proves that the name and
        // password from the register screen were kept.
        next(bind, LoginDialog.class);
        assertEquals("ok", login(name, "secret1"));
    }

    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        String phone = Flow.phone();
        LoginActivity login = openLogin();
        // The phone number itself is the account name, so the reset by that phone applies to this
        // account.
        Flow.register(phone, "old123");
        click(login, "btn_forget_password");
        MobileForgetPwdActivity forget = next(login, MobileForgetPwdActivity.class);

        type(forget, "xysdk_user_register_phone", phone);
        click(forget, "xysdk_resend_btn");
        until(() -> shown("短信发送成功"));
        type(forget, "xysdk_user_register_code", Flow.smsCode(phone));
        type(forget, "xysdk_user_register_password", "new123");
        click(forget, "xysdk_user_next");
        until(() -> shown("修改成功"));
        assertEquals("ok", login(phone, "new123"));
        // Checks that the old password is refused, not only that the new one is accepted.
        assertEquals("refused", login(phone, "old123"));
    }

    @Test
    public void aPhoneAccountLogsInAndLogoutReachesTheGame() throws Exception {
        String phone = Flow.phone();
        LoginActivity login = openLogin();
        Flow.register(phone, "secret1");
        type(login, "et_user_name", phone);
        type(login, "et_password", "secret1");
        ((CheckBox) view(login, "chk_agree")).setChecked(true);
        click(login, "btn_login");
        // A successful login callback carries status 200 and the phone as the user name.
        until(() -> events.contains("login:200:" + phone));
        assertTrue(XYSDK.checkLoginStatus());

        XYSDK.logoutAccount(login, XYSDK.SDK_LOGOUT_ACCOUNT);
        until(() -> events.contains("logout:200"));
        assertFalse(XYSDK.checkLoginStatus());
        assertEquals("", XYSDK.getUserName());
    }

    @Test
    public void theMarketsBindPhoneScreenBindsOneToTheSignedInAccount() throws Exception {
        Activity game = Flow.game(events);
        String name = Flow.name();
        Flow.register(name, "secret1");
        // Stores the account with the get32MD5Str digest of its password and turns on auto-login,
        // so checkLoginToken signs in without any screen.
        com.lorretra.xysdk.tools.AccountManage.setAccountOrder(name, FunctionHelper.get32MD5Str("secret1"));
        com.lorretra.xysdk.tools.AccountManage.setAccountAutoLogin();
        XYSDK.checkLoginToken(game);
        until(() -> events.contains("login:200:" + name));

        // The bind screen is started directly, with the extras it reads for the account action,
        // rather than from a tap.
        android.content.Intent intent = new android.content.Intent(game, MobileBindPhoneActivity.class)
                .putExtra("action", MobileBindPhoneActivity.ACTION_ACCOUNT).putExtra("parent", "account");
        MobileBindPhoneActivity bind = org.robolectric.Robolectric.buildActivity(MobileBindPhoneActivity.class, intent).setup().get();
        // Pressing next before any input must stop at the empty-code toast.
        click(bind, "xysdk_user_next");
        until(() -> shown("验证码不能为空"));
        String phone = Flow.phone();
        type(bind, "xysdk_user_register_phone", phone);
        click(bind, "xysdk_resend_btn");
        until(() -> shown("短信发送成功"));
        type(bind, "xysdk_user_register_code", Flow.smsCode(phone));
        click(bind, "xysdk_user_next");
        until(() -> shown("绑定成功") && bind.isFinishing());
        assertEquals(phone, XYSDK.getPhoneNumber());
        // The bound phone works as a login name for the same password.
        assertEquals("ok", login(phone, "secret1"));
    }
}
