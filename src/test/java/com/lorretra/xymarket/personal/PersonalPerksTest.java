/*
 * Exercises the points, privilege, download-task and phone or password screens with Robolectric
 * against data served through StandIn. Most tests open a screen the way its caller does and take
 * it with Flow.next, or build it directly with an intent that carries a parent extra. Flow.until
 * polls for results because the screens load asynchronously. The helpers call XYSDKInterface
 * directly, either to change the account behind a screen's back (a check-in, a password change) or
 * to read its points, and each waits on a main-looper Handler for the reply's what code. signIn
 * also resets XYSDKAccountData, so cached lists from an earlier test do not leak into the next.
 */
package com.lorretra.xymarket.personal;

import static com.lorretra.xysdk.Flow.shown;
import static com.lorretra.xysdk.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.PersonalCenterActivity;
import com.lorretra.xymarket.personal.view.ChangePhoneActivity;
import com.lorretra.xymarket.personal.view.CheckBindPhoneActivity;
import com.lorretra.xymarket.personal.view.CheckCodeDialog;
import com.lorretra.xymarket.personal.view.CheckinInfoActivity;
import com.lorretra.xymarket.personal.view.ClauseActivity;
import com.lorretra.xymarket.personal.view.DownloadAPKActivity;
import com.lorretra.xymarket.personal.view.ExchangeDetailActivity;
import com.lorretra.xymarket.personal.view.MyPrerogativeActivity;
import com.lorretra.xymarket.personal.view.PurseActivity;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.RechargeActivity;
import com.lorretra.xysdk.view.UserRegisterDialog;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKInterface;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.view.common.DownloadInfo;
import stub.StandInData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The older SDK copy's perks and account steps, each opened as its caller opens it, against the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPerksTest {

    /**
     * Used only as the Context for explicit intents. It is set before every test by setUp.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        host = PersonalScreensTest.initCopy();
    }

    /**
     * A new centre is built on every call, so its setup reads the login state as it is at that
     * moment.
     */
    private static PersonalCenterActivity centre() {
        return Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Checks the signed-in account in for today as another screen would (the centre's own button). */
    private static void checkInElsewhere() {
        // The one-element array acts as a holder the anonymous Handler can write into. It stays 0
        // until a reply arrives.
        int[] rc = {0};
        XYSDKInterface.doAttendTask(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                rc[0] = msg.what;
            }
        });
        // Returns only on DO_ATTENDANCE_TASK_SUCCESS. Any other reply leaves the polling loop
        // waiting.
        until(() -> rc[0] == XYSDKInterface.DO_ATTENDANCE_TASK_SUCCESS);
    }

    /** Changes the signed-in account's password at the stand-in as another device would; this one keeps the old. */
    private static void changePasswordElsewhere() {
        // Starts at 1 so the wait ends only when a reply arrives with what equal to 0, which this
        // helper takes as success. The final false and empty string are passed through to
        // changePassword as given.
        int[] rc = {1};
        XYSDKInterface.changePassword(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                rc[0] = msg.what;
            }
        }, "secret1", "secret2", false, "");
        until(() -> rc[0] == 0);
    }

    /** A fresh account signed in, its cached account data dropped as a login drops it. */
    private static void signIn() throws Exception {
        PersonalScreensTest.signIn();
        // Clearing the cached account data after signing in makes the screens load the new
        // account's data instead of lists cached by a previous test.
        XYSDKAccountData.init();
    }

    /** The signed-in account's points as the stand-in keeps them. */
    private static int standInPoints() throws Exception {
        String[] info = {null};
        XYSDKInterface.getAccountInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any reply other than GET_ACCOUNT_INFO_SUCCESS becomes an empty object, so the
                // method returns −1 instead of waiting forever.
                info[0] = msg.what == XYSDKInterface.GET_ACCOUNT_INFO_SUCCESS ? (String) msg.obj : "{}";
            }
        });
        until(() -> info[0] != null);
        // optInt gives −1 when the reply has no points field.
        return new org.json.JSONObject(info[0]).optInt("points", -1);
    }

    @Test
    public void theCentresCheckInScreenChecksInForToday() throws Exception {
        signIn();
        PersonalCenterActivity centre = centre();
        centre.findViewById(R.id.xyzs_sign_rl).performClick();
        // Flow.next is expected to take the activity started from the centre's check-in row and
        // build it.
        CheckinInfoActivity checkin = Flow.next(centre, CheckinInfoActivity.class);
        // today not done yet: the button turns live
        until(() -> checkin.findViewById(R.id.xysdk_checkin_btn).hasOnClickListeners());
        checkin.findViewById(R.id.xysdk_checkin_btn).performClick();
        until(() -> text(checkin, R.id.xysdk_checkin_text).equals("已签到"));
        // day 3 of the stand-in's week gives 20 points on top of the account's 350
        assertEquals(370, standInPoints());
        // A fresh account's streak reads 1 after its first check-in.
        assertEquals("1", text(checkin, R.id.xysdk_checkindays));
    }

    @Test
    public void aCheckInAlreadyDoneTodayShowsAsDone() throws Exception {
        signIn();
        CheckinInfoActivity checkin = Robolectric.buildActivity(CheckinInfoActivity.class,
                new Intent(host, CheckinInfoActivity.class).putExtra("parent", "account")).setup().get();
        // today not done yet: the button turns live
        until(() -> checkin.findViewById(R.id.xysdk_checkin_btn).hasOnClickListeners());
        // The check-in happens after the screen has loaded, so the screen's view of today is stale
        // when the button is clicked.
        checkInElsewhere();
        // the stand-in answers "already checked in": the screen reloads the week and shows today done
        checkin.findViewById(R.id.xysdk_checkin_btn).performClick();
        until(() -> text(checkin, R.id.xysdk_checkin_text).equals("已签到"));
    }

    @Test
    public void aMissedDayIsMadeUpFromTheBalanceUnlessItIsShort() throws Exception {
        signIn();
        CheckinInfoActivity checkin = Robolectric.buildActivity(CheckinInfoActivity.class,
                new Intent(host, CheckinInfoActivity.class).putExtra("parent", "account")).setup().get();
        GridView grid = checkin.findViewById(R.id.xysdk_checkin_list);
        // Waits for all seven days and for day 2's make-up button. Days are zero-based here, so
        // index 0 is day 1 and index 1 is day 2.
        until(() -> grid.getChildCount() == 7 && grid.getChildAt(1).findViewById(R.id.xysdk_retroactive_btn).getVisibility() == View.VISIBLE);
        // day 1 costs 20.00, more than the account's 12.50
        grid.getChildAt(0).findViewById(R.id.xysdk_retroactive_btn).performClick();
        // The make-up click opens a confirmation dialog, which is the latest dialog shown.
        Dialog makeUp = ShadowDialog.getLatestDialog();
        assertEquals("20.00", ((TextView) makeUp.findViewById(R.id.xysdk_retroactive_coin)).getText().toString());
        makeUp.findViewById(R.id.xysdk_retroactive_ok).performClick();
        until(() -> shown("余额不足，补签失败"));
        // day 2 costs 1.00
        grid.getChildAt(1).findViewById(R.id.xysdk_retroactive_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xysdk_retroactive_ok).performClick();
        until(() -> shown("补签成功"));
        // checkinInfoList is zero-based, so index 1 is day 2. Its done flag turns 1 once the
        // screen reloads after the make-up.
        until(() -> XYSDKAccountData.checkinInfoList.get(1).getDone() == 1);
    }

    @Test
    public void signedOutTheCentreHidesThePointsAndSendsCheckInToTheLogin() {
        XYSDKAccountData.init();
        // Cached data is reset and the signed-out state is set before the centre is built, so the
        // centre's setup must hide the points, experience and VIP level.
        XYSDKConfig.isLogin = false;
        PersonalCenterActivity centre = centre();
        assertFalse(centre.findViewById(R.id.xyzs_point).isShown() || centre.findViewById(R.id.xyzs_experience).isShown()
                || centre.findViewById(R.id.xyzs_vip_level).isShown());
        centre.findViewById(R.id.xyzs_sign_rl).performClick();
        // Flow.next is used only to check that the check-in row started the login dialog.
        Flow.next(centre, LoginDialog.class);
    }

    @Test
    public void thePrivilegesShowTheLevelAndOfferTheMonthlyRecharge() throws Exception {
        signIn();
        PersonalCenterActivity centre = centre();
        centre.findViewById(R.id.xyzs_privilege_rl).performClick();
        MyPrerogativeActivity privileges = Flow.next(centre, MyPrerogativeActivity.class);
        until(() -> text(privileges, R.id.xysdk_user_experience).equals("1200"));
        // level 3's monthly first top-up rebate in the stand-in's tiers
        until(() -> text(privileges, R.id.xysdk_user_rerogative).equals("月首充返币率2%"));
        // this month's privilege not used yet: the button turns live
        View recharge = privileges.findViewById(R.id.xysdk_recharge_btn);
        // Polls the button until the screen attaches a click listener once it knows the privilege
        // is unused.
        until(recharge::hasOnClickListeners);
        recharge.performClick();
        Intent started = shadowOf(privileges).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), started.getComponent().getClassName());
        // The Category extra tells RechargeActivity to run in the monthly recharge mode.
        assertEquals("monthrecharge", started.getStringExtra("Category"));
    }

    @Test
    public void pointsAreExchangedForCoins() throws Exception {
        signIn();
        PersonalCenterActivity centre = centre();
        centre.findViewById(R.id.xyzs_exchange_rl).performClick();
        ExchangeDetailActivity exchange = Flow.next(centre, ExchangeDetailActivity.class);
        until(() -> text(exchange, R.id.xysdk_current_points).equals("350"));
        ((TextView) exchange.findViewById(R.id.xysdk_ex_xycoin)).setText("200");
        exchange.findViewById(R.id.xysdk_exchange_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否消费200积分兑换2.00个逍遥币？", ((TextView) ask.findViewById(R.id.xysdk_points_pay)).getText().toString());
        ask.findViewById(R.id.xysdk_delete_ok).performClick();
        until(() -> shown("兑换成功"));
        // After success the exchange screen finishes itself.
        until(exchange::isFinishing);
        // the wallet reads the stand-in's account: 2.00 coins more
        PurseActivity purse = Robolectric.buildActivity(PurseActivity.class, new Intent(host, PurseActivity.class)).setup().get();
        until(() -> text(purse, R.id.xysdk_coin_text).equals("14.50"));
    }

    @Test
    public void shortPointsAreNotExchanged() throws Exception {
        signIn();
        // The controller is kept so the screen can be paused and resumed later in the test.
        ActivityController<ExchangeDetailActivity> screen = Robolectric.buildActivity(ExchangeDetailActivity.class,
                new Intent(host, ExchangeDetailActivity.class).putExtra("parent", "account")).setup();
        ExchangeDetailActivity exchange = screen.get();
        until(() -> text(exchange, R.id.xysdk_current_points).equals("350"));
        TextView amount = exchange.findViewById(R.id.xysdk_ex_xycoin);
        // more than the account holds is cut to its points; under 100 is refused
        amount.setText("800");
        // An amount above the points held is clamped to them, so 800 becomes 350.
        assertEquals("350", amount.getText().toString());
        amount.setText("50");
        // 50 is under the minimum of 100, so the click shows a toast instead of the confirmation
        // dialog.
        exchange.findViewById(R.id.xysdk_exchange_btn).performClick();
        until(() -> shown("消费积分最低不得低于100"));

        // a check-in meanwhile, then the password changed on another device: back on the screen the
        // balance refresh is refused (GET_ACCOUNT_INFO_FAIL), the points show unknown and no amount is kept
        CheckinInfoActivity checkin = Robolectric.buildActivity(CheckinInfoActivity.class,
                new Intent(host, CheckinInfoActivity.class).putExtra("parent", "account")).setup().get();
        until(() -> checkin.findViewById(R.id.xysdk_checkin_btn).hasOnClickListeners());
        // This check-in changes the points on the backend, so the later refresh has new data to
        // fetch.
        checkin.findViewById(R.id.xysdk_checkin_btn).performClick();
        until(() -> text(checkin, R.id.xysdk_checkin_text).equals("已签到"));
        // The password changes on the backend while this client keeps the old one, so its next
        // account request is refused.
        changePasswordElsewhere();
        // Pausing and resuming the screen triggers its balance refresh, which now fails.
        screen.pause().resume();
        until(() -> text(exchange, R.id.xysdk_current_points).equals("？"));
        amount.setText("200");
        // Once the points are unknown, any typed amount is cleared to an empty string.
        assertEquals("", amount.getText().toString());
    }

    @Test
    public void anInstalledDownloadTaskEarnsItsPoints() throws Exception {
        signIn();
        // The download task writes into external storage's Download folder, so the folder is
        // created before the screen starts.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        DownloadAPKActivity tasks = Robolectric.buildActivity(DownloadAPKActivity.class,
                new Intent(host, DownloadAPKActivity.class)).setup().get();
        GridView grid = tasks.findViewById(R.id.xysdk_download_list);
        // Both the task list and the download states must be in and the loading dialog closed
        // before the rows are read.
        until(() -> grid.getChildCount() == 2 && !ShadowDialog.getLatestDialog().isShowing()); // both lists in
        View first = grid.getChildAt(0);
        assertEquals("星海远征", ((TextView) first.findViewById(R.id.xysdk_download_title)).getText().toString());
        // This row's reward is 50 points, which later takes the account from 350 to 400.
        assertEquals("50积分/20经验", ((TextView) first.findViewById(R.id.xysdk_download_times)).getText().toString());
        first.findViewById(R.id.xysdk_download_btn).performClick();
        until(() -> grid.getChildAt(0).findViewById(R.id.xysdk_install_btn).getVisibility() == View.VISIBLE);
        // the game installed (the system's PACKAGE_ADDED): the task is rewarded once by the stand-in
        tasks.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.standin.starsea")));
        until(() -> grid.getChildAt(0).findViewById(R.id.xysdk_download_complete).getVisibility() == View.VISIBLE);
        // 350 + 50 = 400, and the reward is counted once.
        assertEquals(400, standInPoints());
    }

    @Test
    public void aScrolledTaskListShowsEachDownloadOnItsOwnRow() throws Exception {
        // Appends the eight ids 1003 to 1010, giving 2 + 8 = 10 tasks. given keeps a deep copy of
        // the original list, and the finally block puts it back so later tests see the unchanged
        // data.
        com.google.gson.JsonArray offered = StandInData.of(StandIn.use()).getAsJsonObject("olderPerks").getAsJsonArray("downloadGames");
        com.google.gson.JsonArray given = offered.deepCopy();
        for (int id = 1003; id <= 1010; id++) {
            offered.add(String.valueOf(id));
        }
        try {
            signIn();
            new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
            DownloadAPKActivity tasks = Robolectric.buildActivity(DownloadAPKActivity.class,
                    new Intent(host, DownloadAPKActivity.class)).setup().get();
            GridView grid = tasks.findViewById(R.id.xysdk_download_list);
            // Waits until all ten items are in the adapter, some rows are laid out and the loading
            // dialog has closed.
            until(() -> grid.getCount() == 10 && grid.getChildCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
            // Not all ten rows fit on screen, so scrolling has to reuse row views.
            assertTrue("rows out of sight", grid.getLastVisiblePosition() < 9);
            // the first row's view goes to a row further down; then the first task downloads
            for (int step = 0; step < 10; step++) {
                // Ten scrolls of a third of the height each move the list about three screen
                // heights down, so the first row's view is reused for a later task.
                grid.scrollListBy(grid.getHeight() / 3);
            }
            shadowOf(Looper.getMainLooper()).idle();
            DownloadInfo first = (DownloadInfo) grid.getItemAtPosition(0);
            File apk = new File(Environment.getExternalStorageDirectory(), "Download/星海远征-market.apk");
            // Starts the download for the first task directly on the activity, while that task's
            // row is off screen.
            tasks.downloadFile(first.getDownloadURL(), "星海远征-market");
            long size;
            try (java.io.InputStream whole = new java.net.URL(first.getDownloadURL()).openStream()) {
                // Reads the whole file from the same URL to learn its size. The local copy is
                // complete once its length matches.
                size = whole.readAllBytes().length;
            }
            until(() -> apk.length() == size);
            // The short sleep followed by an idle lets the download's final update reach the main
            // looper and run.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // None of the visible rows belongs to the first task, so none may show the install
            // button. The finished download must not be drawn on a reused view.
            for (int i = 0; i < grid.getChildCount(); i++) {
                assertEquals(View.GONE, grid.getChildAt(i).findViewById(R.id.xysdk_install_btn).getVisibility());
            }
            // back at the top, the first row shows its own task, downloaded
            for (int step = 0; step < 10; step++) {
                grid.scrollListBy(-grid.getHeight() / 3);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // After scrolling back up, row 0 must again hold the first task, now showing its
            // install button.
            assertEquals("星海远征", ((TextView) grid.getChildAt(0).findViewById(R.id.xysdk_download_title)).getText().toString());
            assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.xysdk_install_btn).getVisibility());
        } finally {
            // Restores the original list even if an assertion above failed.
            StandInData.of(StandIn.use()).getAsJsonObject("olderPerks").add("downloadGames", given);
        }
    }

    @Test
    public void theAgreementLeadsBackToTheRegisterStepThatOpenedIt() {
        ClauseActivity clause = Robolectric.buildActivity(ClauseActivity.class,
                new Intent(host, ClauseActivity.class).putExtra("parent", "register-username")).setup().get();
        clause.findViewById(R.id.xysdk_user_register_out).performClick();
        UserRegisterDialog register = Flow.next(clause, UserRegisterDialog.class);
        // The register step receives Clause as its parent, which is how it knows the agreement
        // opened it.
        assertEquals("Clause", register.getIntent().getStringExtra("parent"));
    }

    @Test
    public void theSmsStepRegistersAPhoneAndRejectsAWrongCode() {
        String phone = Flow.phone();
        CheckCodeDialog step = Robolectric.buildActivity(CheckCodeDialog.class, new Intent(host, CheckCodeDialog.class)
                .putExtra("action", "registerPhone").putExtra("phoneNumber", phone)).setup().get();
        until(() -> Flow.smsCode(phone) != null);
        ((TextView) step.findViewById(R.id.xysdk_user_register_password)).setText("secret1");
        ((TextView) step.findViewById(R.id.xysdk_user_register_code)).setText("000000".equals(Flow.smsCode(phone)) ? "111111" : "000000");
        step.findViewById(R.id.xysdk_user_complete).performClick();
        until(() -> shown("短信验证错误"));
        ((TextView) step.findViewById(R.id.xysdk_user_register_code)).setText(Flow.smsCode(phone));
        step.findViewById(R.id.xysdk_user_complete).performClick();
        until(() -> shown("注册成功"));
        // After success the step finishes itself and starts the next screen, which is read below.
        until(() -> step.isFinishing());
        // back to the login screen that the register step came from
        assertEquals(LoginDialog.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSmsStepResetsAForgottenPassword() throws Exception {
        String phone = Flow.phone();
        Flow.register(phone, "secret1");
        // The registration code is kept so the wait below can tell when the reset step has sent a
        // code of its own.
        String registerCode = Flow.smsCode(phone);
        CheckCodeDialog step = Robolectric.buildActivity(CheckCodeDialog.class, new Intent(host, CheckCodeDialog.class)
                .putExtra("action", "forget").putExtra("phoneNumber", phone)).setup().get();
        // the step sends its own code
        until(() -> !registerCode.equals(Flow.smsCode(phone)));
        ((TextView) step.findViewById(R.id.xysdk_user_register_code)).setText(Flow.smsCode(phone));
        ((TextView) step.findViewById(R.id.xysdk_user_register_password)).setText("secret2");
        step.findViewById(R.id.xysdk_user_complete).performClick();
        until(() -> shown("修改成功"));
    }

    @Test
    public void theSignedInAccountBindsAPhoneWithItsSmsCode() throws Exception {
        signIn();
        String phone = Flow.phone();
        CheckBindPhoneActivity bind = Robolectric.buildActivity(CheckBindPhoneActivity.class,
                new Intent(host, CheckBindPhoneActivity.class).putExtra("phoneNumber", phone)).setup().get();
        until(() -> Flow.smsCode(phone) != null);
        ((TextView) bind.findViewById(R.id.xysdk_user_register_code)).setText(Flow.smsCode(phone));
        bind.findViewById(R.id.xysdk_user_complete).performClick();
        until(() -> shown("绑定成功"));
        // After binding, the new number is stored in XYSDKConfig.currPhonenumber.
        assertEquals(phone, XYSDKConfig.currPhonenumber);
    }

    @Test
    public void theCentreChangesTheBoundPhone() throws Exception {
        signIn();
        String old = XYSDKConfig.currPhonenumber;
        PersonalCenterActivity centre = centre();
        centre.findViewById(R.id.xyzs_bind_rl).performClick();
        ChangePhoneActivity change = Flow.next(centre, ChangePhoneActivity.class);
        // The old number is masked as its first three digits, four stars, then everything from
        // index 7 on. For an 11-digit number this keeps the last four digits.
        assertEquals("已绑定手机号： " + old.substring(0, 3) + "****" + old.substring(7), text(change, R.id.xysdk_old_phone));
        change.findViewById(R.id.xysdk_old_code_layout).performClick();
        // The old number's code may be an empty string before a new one is sent, so both null and
        // empty are waited out.
        until(() -> Flow.smsCode(old) != null && !"".equals(Flow.smsCode(old)));
        String phone = Flow.phone();
        ((TextView) change.findViewById(R.id.xysdk_new_phone)).setText(phone);
        change.findViewById(R.id.xysdk_new_code_layout).performClick();
        until(() -> Flow.smsCode(phone) != null);
        ((TextView) change.findViewById(R.id.xysdk_old_phone_code)).setText(Flow.smsCode(old));
        ((TextView) change.findViewById(R.id.xysdk_new_phone_code)).setText(Flow.smsCode(phone));
        // Both codes were typed in above, so a single confirm sends the old and the new number's
        // codes together.
        change.findViewById(R.id.xysdk_ensure).performClick();
        until(() -> shown("绑定成功"));
        assertEquals(phone, XYSDKConfig.currPhonenumber);
    }
}
