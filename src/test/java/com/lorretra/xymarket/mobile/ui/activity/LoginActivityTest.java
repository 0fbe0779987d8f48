package com.lorretra.xymarket.mobile.ui.activity;

import static com.lorretra.xysdk.Flow.click;
import static com.lorretra.xysdk.Flow.next;
import static com.lorretra.xysdk.Flow.shown;
import static com.lorretra.xysdk.Flow.type;
import static com.lorretra.xysdk.Flow.until;
import static com.lorretra.xysdk.Flow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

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
        type(login, "et_verification_code", StandIn.use().smsCode(phone));
        type(login, "et_password_register", "secret1");
        click(login, "btn_finish");
        until(() -> shown("注册成功") && login.isFinishing());

        // the new login screen signs the registered account in by itself
        next(login, LoginActivity.class);
        until(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith("login"));
        assertEquals("login:200:" + phone, events.get(events.size() - 1));
        assertTrue(XYSDK.checkLoginStatus());
        assertEquals(phone, XYSDK.getUserName());
    }
}
