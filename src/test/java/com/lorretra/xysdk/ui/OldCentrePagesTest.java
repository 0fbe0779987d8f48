package com.lorretra.xysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lorretra.xysdk.Game;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.tools.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StandInData;

/** The older centre's pages reached from its tabs, for a player of 星海远征 (the stand-in's app with gifts). */
@RunWith(RobolectricTestRunner.class)
public class OldCentrePagesTest {

    /**
     * The centre built in setUp, whose window view searches for ids.
     */
    private FragmentActivity centre;

    @Before
    public void setUp() throws Exception {
        // StandIn.use also returns the server, which the tests later use for captchas and its base
        // URL.
        StandIn.use();
        Game.freshProcess();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Game(activity).signIn();
        XYSDK.showUserView(activity);
        // The intent showUserView started, consumed here to build the centre.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        centre = Robolectric.buildActivity(SdkCenterActivity.class, intent).setup().get();
    }

    /**
     * The centre's own requests (rebate, level) are answered and handled while it is open: the main looper is run until
     * nothing has come for half a second, so no late answer lands in the next test's start.
     */
    @After
    public void settle() throws InterruptedException {
        // The quiet window restarts on every looper run: with one answer at 300 ms and none after
        // it, the loop ends near 800 ms.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 500) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            // The sleep lets network threads post their answers between checks.
            Thread.sleep(20);
        }
    }

    private View view(String id) {
        // Ids are resolved by name, as the SDK resolves them; an id that is not found gives null
        // and fails with "no <id>".
        View view = centre.getWindow().getDecorView().findViewById(MResource.getWidgetId(centre, id));
        assertNotNull("no " + id, view);
        return view;
    }

    @Test
    public void downloadTabShowsTheGameAndItsQrCode() throws Exception {
        // Polls until the name text matches, because it is filled in only after an answer arrives.
        Game.awaitThat(() -> ((TextView) view("vt_app_name")).getText().toString().equals("星海远征"));
        // The QR image must be a BitmapDrawable (otherwise the cast throws), and its bitmap must
        // not be null.
        assertNotNull(((BitmapDrawable) ((ImageView) view("iv_qr_code")).getDrawable()).getBitmap());
    }

    @Test
    public void welfareGiftOpensTheGiftCodeDialogThatClaimsACode() throws Exception {
        ListView welfare = (ListView) view("lv_welfare");
        Game.awaitThat(() -> welfare.getAdapter() != null && welfare.getAdapter().getCount() > 2);
        // after the stand-in's three events come the app's gifts, each with its claim button
        View row = welfare.getAdapter().getView(3, null, welfare);
        // The list row joins app and gift with a hyphen, while the dialog title below uses a dash.
        assertEquals("星海远征 - 星海新手礼包", ((TextView) row.findViewById(MResource.getWidgetId(centre, "tv_name"))).getText().toString());
        row.findViewById(MResource.getWidgetId(centre, "btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The claim opens a DialogFragment tagged gift_code, committed by the looper idle above.
        DialogFragment dialog = (DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("gift_code");
        View window = dialog.getDialog().getWindow().getDecorView();
        assertEquals("星海远征 — 星海新手礼包", ((TextView) window.findViewById(MResource.getWidgetId(centre, "tv_gift_name"))).getText().toString());
        assertEquals("金币x1000,能量x50", ((TextView) window.findViewById(MResource.getWidgetId(centre, "tv_gift_content"))).getText().toString());
        ((EditText) window.findViewById(MResource.getWidgetId(centre, "et_captcha"))).setText(StandInData.captcha(StandIn.use(), dialog));
        window.findViewById(MResource.getWidgetId(centre, "btn")).performClick();
        TextView code = window.findViewById(MResource.getWidgetId(centre, "tv_gift_code"));
        Game.awaitThat(() -> code.getText().toString().startsWith("STAR-"));
        // the claimed code replaces the gift's rows, and the button now copies it
        assertEquals("[领取成功, 关闭, " + code.getText() + ", 游戏内设置-兑换码处输入, 复制礼包码]", UserCentreTest.texts(window).toString());
    }

    @Test
    public void luckyDrawOpensItsPageOnTheStandIn() throws Exception {
        view("btn_luck_draw").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView web = (android.webkit.WebView) view("web_view");
        assertEquals(StandIn.use().baseUrl(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void memberPrivilegeShowsThePrivilegeChosenInTheList() throws Exception {
        view("container_member").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView privileges = (ListView) view("lv_privileges");
        Game.awaitThat(() -> privileges.getAdapter().getCount() > 2);
        // getChildAt(2) needs row 2 to be laid out, hence the wait for more than two rows;
        // position 2 and id 0 are passed as a list click would pass them.
        privileges.performItemClick(privileges.getChildAt(2), 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // row 2 is the second privilege: the page opens at it, titled with its name
        View page = centre.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.lorretra.xysdk.ui.fragment.MemberPrivilegeFragment).findFirst().get().getView();
        assertEquals("充值返利", ((TextView) page.findViewById(MResource.getWidgetId(centre, "tv_title"))).getText().toString());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) page.findViewById(MResource.getWidgetId(centre, "vp_privilege"))).getCurrentItem());
        assertTrue(UserCentreTest.texts(page).toString().contains("充值返利, 领取条件：VIP3, 充值返利, 每月充值返利"));
    }
}
