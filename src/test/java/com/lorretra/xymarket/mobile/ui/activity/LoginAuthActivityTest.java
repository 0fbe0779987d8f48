/*
 * Checks that LoginAuthActivity, started with an empty Intent, opens LoginActivity. A login there
 * must finish the auth screen with RESULT_OK and the account's name and get32MD5Str password in
 * the result Intent.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import static com.lorretra.xysdk.Flow.click;
import static com.lorretra.xysdk.Flow.next;
import static com.lorretra.xysdk.Flow.type;
import static com.lorretra.xysdk.Flow.until;
import static com.lorretra.xysdk.Flow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.tools.FunctionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** "Log in with the market": a game starts LoginAuthActivity for a result and gets the market's account back. */
@RunWith(RobolectricTestRunner.class)
public class LoginAuthActivityTest {

    @Test
    public void theMarketAccountIsHandedBackToTheGame() throws Exception {
        // The game activity is built and then dropped. Its events list is never read.
        Flow.game(new ArrayList<>());
        String phone = Flow.phone();
        Flow.register(phone, "secret1");

        LoginAuthActivity auth = Robolectric.buildActivity(LoginAuthActivity.class, new Intent()).setup().get();
        // LoginActivity is started after the auth screen's setup, so the test waits for the Intent
        // before building the screen.
        until(() -> shadowOf(auth).peekNextStartedActivity() != null);
        LoginActivity login = next(auth, LoginActivity.class);
        type(login, "et_user_name", phone);
        type(login, "et_password", "secret1");
        ((CheckBox) view(login, "chk_agree")).setChecked(true);
        click(login, "btn_login");
        // The auth screen finishes once the market login completes.
        until(auth::isFinishing);

        assertTrue(((TextView) auth.findViewById(com.lorretra.xymarket.R.id.tv_name)).getText().toString().endsWith("账号登录"));
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        Intent account = shadowOf(auth).getResultIntent();
        assertEquals(phone, account.getStringExtra("name"));
        // The password comes back as its get32MD5Str digest, not as typed.
        assertEquals(FunctionHelper.get32MD5Str("secret1"), account.getStringExtra("pwd"));
    }
}
