/*
 * Each test reaches one of the older account screens the way the SDK opens it and types into its
 * fields with Flow.type. It presses buttons with Flow.click and waits with Flow.until for the
 * expected toast or for the screen to finish. Accounts come from Flow.phone and Flow.name and are
 * set up with Flow.register. Outcomes are checked by logging in again through Flow.login, or
 * through the events the game records. game() always calls showLoginView before any screen is
 * built, and Flow.next fetches the screen each step opens.
 */
package com.lorretra.xysdk.view;

import static com.lorretra.xysdk.Flow.click;
import static com.lorretra.xysdk.Flow.login;
import static com.lorretra.xysdk.Flow.next;
import static com.lorretra.xysdk.Flow.shown;
import static com.lorretra.xysdk.Flow.type;
import static com.lorretra.xysdk.Flow.until;
import static com.lorretra.xysdk.Flow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.XYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The SDK's own older account screens, each opened as the code opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAccountScreensTest {

    /**
     * Filled by the game from Flow.game with callback strings such as "login:200:" plus the phone
     * number.
     */
    private final List<String> events = new ArrayList<>();

    /** A game that has asked for the login view, as every way to these screens starts. */
    private Activity game() throws Exception {
        Activity game = Flow.game(events);
        XYSDK.showLoginView(game);
        return game;
    }

    /** The login screen as the register screens' back button opens it. */
    private LoginDialog openLogin(Activity game) {
        // Passes the same "parent" value the register screens' back button sends. The agreement
        // box is ticked before any test clicks on this screen.
        Intent intent = new Intent(game, LoginDialog.class).putExtra("parent", "register-username");
        LoginDialog login = Robolectric.buildActivity(LoginDialog.class, intent).setup().get();
        ((CheckBox) view(login, "chk_agree")).setChecked(true);
        return login;
    }

    @Test
    public void loginDialogLogsTheGameInAndThePasswordCanThenBeChanged() throws Exception {
        Activity game = game();
        String phone = Flow.phone();
        Flow.register(phone, "secret1");
        LoginDialog login = openLogin(game);
        // The first click comes with both fields blank, so the empty-field toast must appear
        // before anything is typed.
        click(login, "btn_login");
        until(() -> shown("用户名和密码不能为空"));

        type(login, "et_user_name", phone);
        type(login, "et_password", "secret1");
        click(login, "btn_login");
        // A login counts as done only when the game's events show a 200 for this phone. After
        // that, the dialog must be finishing and the SDK signed in.
        until(() -> events.contains("login:200:" + phone));
        assertTrue(login.isFinishing());
        assertTrue(XYSDK.checkLoginStatus());

        // the older market's personal centre opens the password page of the signed-in account
        Intent intent = new Intent(game, ChangePassWordActivity.class).putExtra("parent", "account");
        // Opened with parent "account", after the login above, so it acts on the signed-in
        // account.
        ChangePassWordActivity change = Robolectric.buildActivity(ChangePassWordActivity.class, intent).setup().get();
        type(change, "xysdk_password_old", "secret1");
        type(change, "xysdk_password_new", "new123");
        // The confirmation differs from the new password in its last character to trigger the
        // mismatch toast. The retry retypes only the confirmation, and the old and new fields keep
        // their text.
        type(change, "xysdk_password_confirm", "new124");
        click(change, "xysdk_complete");
        until(() -> shown("新密码两次输入不一致"));
        type(change, "xysdk_password_confirm", "new123");
        click(change, "xysdk_complete");
        until(() -> shown("密码修改成功"));
        // Logging in with the new password proves the change took effect, not only that the toast
        // appeared.
        assertEquals("ok", login(phone, "new123"));
    }

    @Test
    public void userNameRegistrationChecksTheNameThenGoesOnToBindAPhone() throws Exception {
        Activity game = game();
        String taken = Flow.name();
        Flow.register(taken, "secret1");
        LoginDialog login = openLogin(game);
        // Both buttons are on the login dialog, and the second one starts UserRegisterDialog.
        click(login, "btn_register");
        click(login, "btn_user_name_register");
        UserRegisterDialog register = next(login, UserRegisterDialog.class);
        ((CheckBox) view(register, "chk_agree")).setChecked(true);

        // "1abcde" starts with a digit and both passwords match, so only the first-character rule
        // can fail here.
        type(register, "et_user_name", "1abcde");
        type(register, "et_set_password", "secret1");
        type(register, "et_ensure_password", "secret1");
        click(register, "btn_finish");
        until(() -> shown("账号首字符必须是字母"));
        // This name was registered at the start of the test, so the exists toast must appear.
        type(register, "et_user_name", taken);
        click(register, "btn_finish");
        until(() -> shown("用户名已存在"));

        String name = Flow.name();
        type(register, "et_user_name", name);
        click(register, "btn_finish");
        // A fresh name finishes the dialog and hands on to BindPhoneActivity with action
        // "Register" and the new user_name.
        until(register::isFinishing);
        BindPhoneActivity bind = next(register, BindPhoneActivity.class);
        assertEquals("Register", bind.getIntent().getStringExtra("action"));
        assertEquals(name, bind.getIntent().getStringExtra("user_name"));
    }

    @Test
    public void phoneRegistrationBySmsCode() throws Exception {
        Activity game = game();
        // Opened with parent "login" and the agreement box ticked.
        PhoneRegisterDialog register = Robolectric.buildActivity(PhoneRegisterDialog.class,
                new Intent(game, PhoneRegisterDialog.class).putExtra("parent", "login")).setup().get();
        ((CheckBox) view(register, "chk_agree")).setChecked(true);
        String phone = Flow.phone();
        type(register, "et_phone_number", phone);
        type(register, "et_password", "secret1");
        // Finishing before any code is requested must prompt for the SMS code.
        click(register, "btn_finish");
        until(() -> shown("请输入手机验证码"));
        click(register, "btn_send");
        until(() -> shown("短信发送成功"));
        // The code is read through Flow.smsCode, after the send toast confirms a code went to this
        // phone.
        type(register, "et_verification_code", Flow.smsCode(phone));
        click(register, "btn_finish");
        // Success shows a toast, finishes the dialog and opens LoginDialog. The new account then
        // logs in with its password.
        until(() -> shown("注册成功") && register.isFinishing());
        next(register, LoginDialog.class);
        assertEquals("ok", login(phone, "secret1"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsFromTheLoginDialog() throws Exception {
        Activity game = game();
        String phone = Flow.phone();
        Flow.register(phone, "old123");
        LoginDialog login = openLogin(game);
        click(login, "btn_forget_password");
        ForgetPassWordActivity forget = next(login, ForgetPassWordActivity.class);

        type(forget, "xysdk_user_register_phone", phone);
        // The resend button also sends the first code. The phone must be typed in before it is
        // pressed.
        click(forget, "xysdk_resend_btn");
        until(() -> shown("短信发送成功"));
        type(forget, "xysdk_user_register_code", Flow.smsCode(phone));
        type(forget, "xysdk_user_register_password", "new123");
        click(forget, "xysdk_user_next");
        // The reset finishes the screen and returns to LoginDialog. Only the new password is then
        // tried.
        until(() -> shown("修改成功") && forget.isFinishing());
        next(forget, LoginDialog.class);
        assertEquals("ok", login(phone, "new123"));
    }
}
