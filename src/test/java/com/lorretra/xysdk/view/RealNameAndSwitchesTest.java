/*
 * Drives the SDK's login screen under Robolectric to check what happens between the server
 * accepting a password and the game receiving its login callback, depending on per-app switches
 * written into StandInData. Each test builds a game activity with Flow.game(events) and reads
 * callback strings such as "login:200:" plus the account from the shared events list. logIn is the
 * common path: open the login screen, fill it in, submit, and wait for it to finish. The started
 * follow-up screen is then built from that finished screen. tearDown resets StandInData after each
 * test, so a switch set in one test never reaches the next.
 */
package com.lorretra.xysdk.view;

import static com.lorretra.xysdk.Flow.click;
import static com.lorretra.xysdk.Flow.next;
import static com.lorretra.xysdk.Flow.shown;
import static com.lorretra.xysdk.Flow.type;
import static com.lorretra.xysdk.Flow.until;
import static com.lorretra.xysdk.Flow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.lorretra.xymarket.mobile.ui.activity.LoginActivity;
import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.XYSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stub.StandInData;

/** The server's switches in front of a login: the real-name check (verifyid) and forced phone binding (ft bit 7). */
@RunWith(RobolectricTestRunner.class)
public class RealNameAndSwitchesTest {

    /**
     * Handed to Flow.game, which fills it with the game's callback strings. Assertions often read
     * only the last element, so any later callback would change what is checked.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, clearing the verifyid and ft values written through
        // StandInData.app.
        StandInData.reset(StandIn.use());
    }

    /**
     * Returns the login screen once it is finishing, so the caller can find the activity it
     * started next, such as the ID check or the phone binding.
     */
    private LoginActivity logIn(Activity game, String name, String password) {
        XYSDK.showLoginView(game);
        LoginActivity login = next(game, LoginActivity.class);
        type(login, "et_user_name", name);
        type(login, "et_password", password);
        ((CheckBox) view(login, "chk_agree")).setChecked(true);
        click(login, "btn_login");
        // Blocks until the server reply has been handled and the screen has closed. Without this
        // wait, the next started activity may not exist yet.
        until(login::isFinishing);
        return login;
    }

    @Test
    public void theRealNameCheckComesBeforeTheGameGetsTheLogin() throws Exception {
        Activity game = Flow.game(events);
        // A value of 1 for verifyid turns on the real-name check for this app before any login.
        StandInData.app(StandIn.use(), "verifyid", 1);
        String phone = Flow.phone();
        Flow.register(phone, "secret1");
        LoginActivity login = logIn(game, phone, "secret1");

        // Robolectric does not launch started activities itself, so the ID screen is built from
        // the intent the login screen started.
        ActivityController<IDActivity> check = Robolectric.buildActivity(IDActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // The check holds the login back, so the game must not have been told yet.
        assertFalse(events.contains("login:200:" + phone));
        type(check.get(), "xysdk_id_name", "张三");
        type(check.get(), "xysdk_id_card", "11010519491231002X");
        click(check.get(), "xysdk_info_save");
        // Waits for both the success hint and the screen closing. Only then is the login passed on
        // to the game.
        until(() -> shown("身份信息提交成功") && check.get().isFinishing());
        check.destroy();
        assertEquals("login:200:" + phone, events.get(events.size() - 1));

        // the next start's automatic sign-in answers the account verified: the user centre says so
        XYSDK.checkLoginToken(game);
        // Exactly two matching entries are expected: one from the real-name path above and one
        // from checkLoginToken.
        until(() -> events.stream().filter(("login:200:" + phone)::equals).count() == 2);
        // The null is cast to pick the String overload of showUserView.
        XYSDK.showUserView(game, (String) null);
        Activity centre = next(game, com.lorretra.xysdk.activity.SdkUserCenterActivity.class);
        until(() -> "已实名".contentEquals(((android.widget.TextView) view(centre, "tv_realname")).getText()));
    }

    @Test
    public void forcedPhoneRegistrationHidesOtherWaysAndBindsAPhoneBeforeLogin() throws Exception {
        // The account is registered while ft is still unset. The callbacks of this first game go
        // to a throwaway list that no assertion reads.
        Flow.game(new ArrayList<>());
        String name = Flow.name();
        Flow.register(name, "secret1");
        // bit 5 closes QQ login, bit 7 forces phone registration; appauth hands them to the SDK
        StandInData.app(StandIn.use(), "ft", 32 | 128);
        // The game is built after ft is written, so its SDK start sees the new switches.
        Activity game = Flow.game(events);
        XYSDK.showLoginView(game);
        LoginActivity open = next(game, LoginActivity.class);
        assertEquals(View.GONE, view(open, "btn_qq_login").getVisibility());
        // Under bit 7 the username registration button is hidden as well as the other login route.
        assertEquals(View.GONE, view(open, "btn_user_name_register").getVisibility());

        // logIn opens a fresh login screen; the one checked above is not used again.
        LoginActivity login = logIn(game, name, "secret1");
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        // The binding screen is told it is mandatory through the "force" extra.
        assertTrue(bind.getIntent().getBooleanExtra("force", false));
        String phone = Flow.phone();
        type(bind, "xysdk_user_register_phone", phone);
        click(bind, "xysdk_resend_btn");
        until(() -> shown("短信发送成功"));
        // Flow.smsCode returns the code for the number the SMS was just requested for.
        type(bind, "xysdk_user_register_code", Flow.smsCode(phone));
        click(bind, "xysdk_user_next");
        until(() -> shown("绑定成功") && bind.isFinishing());
        // The login reaches the game only after binding, and under the account name, not the new
        // phone number.
        assertEquals("login:200:" + name, events.get(events.size() - 1));
        assertEquals(phone, XYSDK.getPhoneNumber());
    }
}
