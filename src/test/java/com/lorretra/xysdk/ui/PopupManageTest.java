package com.lorretra.xysdk.ui;

import static com.lorretra.xysdk.Flow.click;
import static com.lorretra.xysdk.Flow.next;
import static com.lorretra.xysdk.Flow.type;
import static com.lorretra.xysdk.Flow.until;
import static com.lorretra.xysdk.Flow.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.mobile.ui.activity.SdkFunctionActivity;
import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.PopupManageActivity;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.PopupManage;
import com.lorretra.xysdk.view.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The popups a login brings up (PopupManage) in a landscape game on a phone, from the stand-in's level-up and presented tickets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w780dp-h360dp-land-xhdpi")
public class PopupManageTest {

    /** A new phone account logged in on game, up to the popups' screen being started. */
    private static String logIn(Activity game, List<String> events) throws Exception {
        // PopupManage asks for the popups once a process: each test starts as a fresh one
        java.lang.reflect.Field popups = PopupManage.class.getDeclaredField("popupManage");
        popups.setAccessible(true);
        popups.set(null, null);
        XYSDK.showLoginView(game);
        shadowOf(game).getNextStartedActivity();
        String phone = Flow.phone();
        Flow.register(phone, "secret1");
        LoginDialog login = Robolectric.buildActivity(LoginDialog.class,
                new Intent(game, LoginDialog.class).putExtra("parent", "register-username")).setup().get();
        ((CheckBox) view(login, "chk_agree")).setChecked(true);
        type(login, "et_user_name", phone);
        type(login, "et_password", "secret1");
        click(login, "btn_login");
        until(() -> events.contains("login:200:" + phone) && shadowOf(game).peekNextStartedActivity() != null);
        return phone;
    }

    @Test
    public void loginShowsTheLevelUpThenTheReceivedCoupons() throws Exception {
        List<String> events = new ArrayList<>();
        Activity game = Flow.game(events);
        logIn(game, events);
        PopupManageActivity popup = next(game, PopupManageActivity.class);
        until(() -> view(popup, "tv_level") != null && ((TextView) view(popup, "tv_level")).length() > 0);
        assertEquals("恭喜你升级至 VIP 3", ((TextView) view(popup, "tv_level")).getText().toString());
        // the level's gift coupon (level group 1-6 has no monthly discount tickets)
        until(() -> ((RecyclerView) view(popup, "rcv_coupons")).getAdapter() != null);
        assertEquals(1, ((RecyclerView) view(popup, "rcv_coupons")).getAdapter().getItemCount());
        click(popup, "btn_close");
        until(() -> view(popup, "tv_title") != null);
        // ticket 901 presented twice, 906 once
        assertEquals("恭喜你！获得3张优惠券", ((TextView) view(popup, "tv_title")).getText().toString());
        assertEquals(3, ((RecyclerView) view(popup, "rcv_data")).getAdapter().getItemCount());
        // the popup, scaled to the screen, shows its 去看看 button in the landscape window
        View go = view(popup, "tv_go_coupons");
        until(() -> {
            int[] at = new int[2];
            go.getLocationInWindow(at);
            return at[1] + go.getHeight() * view(popup, "rl_content").getScaleY() <= popup.getWindow().getDecorView().getHeight();
        });
        // 去看看: the account's coupons page holds the three
        click(popup, "tv_go_coupons");
        until(popup::isFinishing);
        SdkFunctionActivity coupons = next(popup, SdkFunctionActivity.class);
        until(() -> ((RecyclerView) view(coupons, "rcv_coupons")).getAdapter() != null
                && ((RecyclerView) view(coupons, "rcv_coupons")).getAdapter().getItemCount() == 3);
    }

    @Test
    public void aLevelUpWhoseLevelInfoCannotBeHadMakesWayForTheCoupons() throws Exception {
        List<String> events = new ArrayList<>();
        Activity game = Flow.game(events);
        String phone = logIn(game, events);
        // the stand-in refuses the level info from now on (the saved password no longer matches)
        AccountManage.setAccountOrder(phone, "wrong");
        XYSDKAccountData.previlegeRebateProportion = -1;
        PopupManageActivity popup = next(game, PopupManageActivity.class);
        until(() -> view(popup, "tv_title") != null);
        assertEquals("恭喜你！获得3张优惠券", ((TextView) view(popup, "tv_title")).getText().toString());
    }
}
