/*
 * Robolectric tests of the market's launcher start against the StandIn server, whose JSON setUp
 * takes and tearDown partly restores. launch() builds MainActivity from the launcher intent, and
 * agreed() and home() build on it to reach the state after agreeing and the state after the home
 * tab's data arrives. until() and idle() step the paused main looper while sleeping real time so
 * replies can come in. texts() and screen() flatten the visible TextView contents into "a|b|"
 * strings that the tests match. Static state carries across calls within a test, so helpers and
 * resets run in a fixed order: started, the SDK's login and init flags, and the ShadowDialog
 * record.
 */
package com.lorretra.xymarket.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.ui.activity.AppDetailActivity;
import com.lorretra.xymarket.mobile.ui.activity.GiftsGameActivity;
import com.lorretra.xymarket.mobile.ui.activity.LoginActivity;
import com.lorretra.xymarket.mobile.ui.dialog.AgreementDialog;
import com.lorretra.xymarket.mobile.ui.dialog.AlertDialog;
import com.lorretra.xymarket.mobile.ui.dialog.UpdateDialog;
import com.lorretra.xymarket.mobile.ui.fragment.SettingFragment;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.ui.fragment.SdkUserIDAuthFragment;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.StandInData;

/** The market's start from the launcher intent: splash, agreement, the four tabs, settings and the self-update check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class MainActivityTest {

    /**
     * data is the JSON the StandIn answers from, so a test's edits change later answers;
     * savedUpdate and savedOpenScreen are deep copies that tearDown puts back.
     */
    private JsonObject data;
    private JsonObject savedUpdate;
    private JsonElement savedOpenScreen;

    @Before
    public void setUp() throws Exception {
        data = StandInData.of(StandIn.use());
        // The copies are deep because a shared reference would change along with a test's edits
        // and restore nothing.
        savedUpdate = data.getAsJsonObject("update").deepCopy();
        savedOpenScreen = data.get("openScreen").deepCopy();
        // a new process each start: the SDK's loading dialog is kept in a static across its activities
        java.lang.reflect.Field loading = com.lorretra.xysdk.XYSDK.class.getDeclaredField("loading_dialog");
        loading.setAccessible(true);
        loading.set(null, null);
        // isInit is cleared so that agreed() can wait for this start's SDK init to set it again.
        XYSDKConfig.isInit = false;
    }

    @After
    public void tearDown() {
        data.add("update", savedUpdate);
        data.add("openScreen", savedOpenScreen);
        // Only these two keys and the login flag are put back; any other edit to data or to static
        // config would carry into later tests.
        XYSDKConfig.isLogin = false;
    }

    /** The last start, for recreating it. */
    private static ActivityController<MainActivity> started;

    /** The app as Android starts it from the launcher. */
    private static MainActivity launch() {
        // The component is set by hand to MainActivity under the package name rather than resolved
        // from the package manager.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.lorretra.xymarket", MainActivity.class.getName());
        // setup() runs create, start, post-create, resume and visible; started keeps the
        // controller so a test can call recreate() on the last start.
        started = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return started.get();
    }

    /** Runs the main looper (its clock too) until the condition holds, the stand-in answering meanwhile. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step, so one already true returns without moving
        // the clock. The 600 steps of 50 ms looper time and 20 ms real sleep give 30 s of looper
        // time and at least 12 s of wall time before the AssertionError.
        for (int i = 0; i < 600; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** until() for texts on the screen, in this order. */
    private static void untilShows(MainActivity app, String texts) throws InterruptedException {
        try {
            // contains matches one substring, so the texts must sit side by side in the flattened
            // form; "a|b" matches a screen "x|a|b|" but not "a|x|b|".
            until(() -> screen(app).contains(texts));
        } catch (AssertionError e) {
            // The bare time-out is replaced by a message carrying the expected text and the actual
            // screen text.
            throw new AssertionError("not on screen: " + texts + "\nscreen: " + screen(app));
        }
    }

    private static void idle(long millis) throws InterruptedException {
        // Unlike until, it stops at no condition: idle(100) makes two 50 ms steps with 10 ms
        // sleeps.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view drops its whole subtree, so text behind a hidden panel never
        // matches.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each text ends with "|", so checks can anchor on whole texts, as in "首页|排行|福利|我的|".
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String screen(MainActivity app) {
        return texts(app.getWindow().getDecorView());
    }

    /**
     * Returns the first recorded dialog of the type that still shows, or null; ShadowDialog keeps
     * every shown dialog until reset(), and the isShowing check skips the dismissed ones.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** First start up to agreeing; the open screen is still up. */
    private static MainActivity agreed() throws InterruptedException {
        // Needs no agreement stored yet in this test; after an earlier agree in the same test,
        // shown() returns null and this line throws.
        MainActivity app = launch();
        shown(AgreementDialog.class).findViewById(R.id.btn_ensure).performClick();
        // isInit was cleared in setUp, so it turns true only through this start.
        until(() -> XYSDKConfig.isInit);
        return app;
    }

    /** Past the open screen, on the home tab with its recommended games. */
    private static MainActivity home() throws InterruptedException {
        MainActivity app = agreed();
        View open = app.findViewById(R.id.rl_market_open);
        // Both conditions are needed: the open screen may be gone before the recommended list
        // shows "三国战略" right after its title, or the list may show first.
        until(() -> open.getVisibility() != View.VISIBLE && screen(app).contains("小编推荐|三国战略"));
        return app;
    }

    /**
     * Selects a bottom bar page by menu item id; setSelectedItemId runs the bar's selection
     * listener as a tap would, and idle(100) lets the fragment switch happen.
     */
    private static void tab(MainActivity app, int page) throws InterruptedException {
        ((BottomNavigationView) app.findViewById(R.id.bottom_navigation)).setSelectedItemId(page);
        idle(100);
    }

    @Test
    public void firstStartShowsTheOpenAdAndTheAgreementUntilAgreedThenRemembersIt() throws Exception {
        MainActivity app = launch();
        Dialog agreement = shown(AgreementDialog.class);
        assertNotNull(agreement);
        assertTrue(texts(agreement.getWindow().getDecorView()).contains("《用户协议及隐私政策》"));
        // onKeyDown returning true means back was consumed, and the dialog still showing means
        // back cannot dismiss it.
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(agreement.isShowing());

        agreement.findViewById(R.id.btn_ensure).performClick();
        assertFalse(agreement.isShowing());
        // The choice is readable at once, with no looper step after the click.
        assertTrue(SpUtils.isAgreement(app));

        // the open ad (getmarketloading) loads and brings its skip button; skipping hides the open screen
        View skip = app.findViewById(R.id.tv_skip);
        until(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        until(() -> app.findViewById(R.id.rl_market_open).getVisibility() != View.VISIBLE);
        // then the popup ad (GetAdShot)
        until(() -> shown(AlertDialog.class) != null);

        // reset() clears the dialog record so the second launch is judged only on its own dialogs;
        // the stored agreement is what keeps the dialog away.
        ShadowDialog.reset();
        launch();
        assertNull(shown(AgreementDialog.class));
    }

    @Test
    public void refusingTheAgreementClosesTheAppAndAsksAgainNextTime() throws Exception {
        MainActivity app = launch();
        shown(AgreementDialog.class).findViewById(R.id.btn_cancel).performClick();
        // The stored flag stays false after refusing, so the fresh launch below asks again.
        assertTrue(app.isFinishing());
        assertFalse(SpUtils.isAgreement(app));
        ShadowDialog.reset();
        launch();
        assertNotNull(shown(AgreementDialog.class));
    }

    @Test
    public void withoutAnOpenAdTheOpenScreenHidesOnItsTimer() throws Exception {
        // An empty openScreen array gives no open ad, so the open screen must go by itself while
        // the skip button stays GONE.
        data.add("openScreen", new JsonArray());
        MainActivity app = agreed();
        View open = app.findViewById(R.id.rl_market_open);
        until(() -> open.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, app.findViewById(R.id.tv_skip).getVisibility());
    }

    @Test
    public void homeTabShowsBannersHintFlashButtonAndItsFourSubTabsFromTheStandIn() throws Exception {
        MainActivity app = home();
        String home = screen(app);
        assertTrue(home, home.contains("名将招募活动进行中") || home.contains("全新星域开放"));
        assertTrue(home, home.contains("首页|排行|福利|我的|"));
        until(() -> ((TextView) app.findViewById(R.id.tv_hint)).getText().length() > 0);
        // The until above rules out an empty hint, which this contains() check would otherwise
        // accept.
        assertTrue("星海远征 三国战略 消除大作战".contains(((TextView) app.findViewById(R.id.tv_hint)).getText()));
        // the hint row over the search box is its only hint
        assertTrue(android.text.TextUtils.isEmpty(((TextView) app.findViewById(R.id.editText)).getHint()));
        until(() -> app.findViewById(R.id.iv_function).getVisibility() == View.VISIBLE);
        app.findViewById(R.id.iv_function).performClick();
        // The function button's page is the sign-in page under the StandIn base URL;
        // getNextStartedActivity takes that intent off the queue.
        assertEquals(StandIn.use().baseUrl() + "pages/sign-in.html", shadowOf(app).getNextStartedActivity().getStringExtra("activity_url"));
        assertEquals(View.VISIBLE, app.findViewById(R.id.ll_sub_banner).getVisibility());

        RecyclerView tabs = app.findViewById(R.id.rcv_title);
        // Position 1 of rcv_title is the second sub-tab; its list is awaited by its content rather
        // than by time.
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        until(() -> screen(app).contains("近期首发|消除大作战"));
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        until(() -> screen(app).contains("期待新游|"));
        until(() -> screen(app).contains("仙途问道") && screen(app).contains("机甲前线"));
        // a booking opens its game's detail
        View booking = ((RecyclerView) app.findViewById(R.id.rcv_game)).findViewHolderForAdapterPosition(0).itemView;
        booking.performClick();
        // Robolectric does not start the activity from the click, so the detail screen is built
        // here from the captured intent, and the test waits until it shows the clicked row's name.
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        CharSequence name = ((TextView) booking.findViewById(R.id.tv_name)).getText();
        until(() -> name.toString().contentEquals(((TextView) detail.findViewById(R.id.tv_name)).getText()));
        tabs.findViewHolderForAdapterPosition(3).itemView.performClick();
        // There is no until here, so idle(200) must be enough for the mini-game sub-tab to fill.
        idle(200);
        String mini = screen(app);
        assertTrue(mini, mini.contains("跳一跳大师") && mini.contains("益智|动作"));
        assertEquals(View.GONE, app.findViewById(R.id.ll_rec).getVisibility());
        // a category tab's first page: both 动作 games
        ((RecyclerView) app.findViewById(R.id.rv_title)).findViewHolderForAdapterPosition(1).itemView.performClick();
        until(() -> texts(app.findViewById(R.id.rcv_mini_game_category)).matches(".*跳一跳大师.*飞刀达人.*"));

        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        RecyclerView games = app.findViewById(R.id.rcv_game);
        // There is no until before this click either; the first sub-tab's list loaded by home() is
        // expected back after idle(100).
        games.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(AppDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rankTabShowsTheRankListsAndItsActions() throws Exception {
        MainActivity app = home();
        tab(app, R.id.page_2);
        until(() -> screen(app).contains("热门榜|新游榜|预约榜|1|三国战略"));
        // The rank page's own view is used because rcv_title is also the id of the home sub-tab
        // list, which app.findViewById could return instead.
        View page = app.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.lorretra.xymarket.mobile.ui.fragment.RankFragment).findFirst().get().getView();
        RecyclerView titles = page.findViewById(R.id.rcv_title);
        RecyclerView ranks = app.findViewById(R.id.rcv_rank);
        titles.findViewHolderForAdapterPosition(2).itemView.performClick();
        // After the third title either game may head the list, so both are accepted, with "|1|"
        // anchoring the rank number.
        until(() -> screen(app).contains("|1|仙途问道") || screen(app).contains("|1|机甲前线"));
        ranks.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(AppDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welfareTabShowsTheBannerAndTheGamesWithGiftsAndMoreOpensThemAll() throws Exception {
        MainActivity app = home();
        tab(app, R.id.page_3);
        until(() -> screen(app).contains("星海新手礼包") && screen(app).contains("夏日狂欢"));
        assertFalse(screen(app).contains("春节庆典"));
        app.findViewById(R.id.ll_more).performClick();
        assertEquals(GiftsGameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userCentreLoggedOutOffersTheLoginAndShowsTheAccountAfterIt() throws Exception {
        MainActivity app = home();
        tab(app, R.id.page_4);
        until(() -> screen(app).contains("新手福利：登录即送礼包"));
        assertTrue(screen(app).contains("未登录|点击登录，享受更多福利|"));
        // While logged out, the settings button leads to LoginActivity instead of settings.
        app.findViewById(R.id.iv_setting).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a login on the screen the user row opens reaches the tab
        String phone = com.lorretra.xysdk.Flow.phone();
        // The account is registered before the login screen opens so that the phone and password
        // typed below are known to the server.
        com.lorretra.xysdk.Flow.register(phone, "secret1");
        app.findViewById(R.id.ll_user).performClick();
        LoginActivity login = com.lorretra.xysdk.Flow.next(app, LoginActivity.class);
        com.lorretra.xysdk.Flow.type(login, "et_user_name", phone);
        com.lorretra.xysdk.Flow.type(login, "et_password", "secret1");
        ((android.widget.CheckBox) com.lorretra.xysdk.Flow.view(login, "chk_agree")).setChecked(true);
        com.lorretra.xysdk.Flow.click(login, "btn_login");
        TextView user = app.findViewById(R.id.tv_user_name);
        // The tab's name turning into the phone shows that the login reached the user centre that
        // was already open, with no restart.
        until(() -> phone.equals(user.getText().toString()));
        assertEquals(View.GONE, app.findViewById(R.id.tv_login_tips).getVisibility());
    }

    /** The app started again after an account logged in: registered at the stand-in and saved for the automatic login; on the user centre tab, signed in. */
    private static MainActivity loggedIn(String name) throws Exception {
        MainActivity first = agreed();
        // The registration answer goes to a Handler on its own thread, so the test can block on
        // the queue without stalling the main looper that Robolectric drives.
        HandlerThread thread = new HandlerThread("register");
        thread.start();
        BlockingQueue<Integer> registered = new ArrayBlockingQueue<>(1);
        XYSDKInterface.registerAccount(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                registered.add(msg.what);
            }
        }, name, "", "", "secret1");
        // A reply other than 0, or no reply within 10 s, fails here.
        assertEquals(0, (int) registered.poll(10, TimeUnit.SECONDS));
        thread.quit();
        // The name is stored with get32MD5Str of the password and auto login is marked, so the
        // next launch signs in by itself.
        AccountManage.setAccountOrder(name, FunctionHelper.get32MD5Str("secret1"));
        AccountManage.setAccountAutoLogin();
        // The first activity is finished before the second launch, and started then points at the
        // new one.
        first.finish();

        MainActivity app = launch();
        tab(app, R.id.page_4);
        TextView user = app.findViewById(R.id.tv_user_name);
        until(() -> name.equals(user.getText().toString()));
        return app;
    }

    @Test
    public void loggedInTheUserCentreShowsTheAccountAndSettingsCheckForUpdateAndLogOut() throws Exception {
        MainActivity app = loggedIn("player" + System.nanoTime() % 100000);
        TextView user = app.findViewById(R.id.tv_user_name);
        assertEquals(View.GONE, app.findViewById(R.id.tv_login_tips).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.tv_vip).getVisibility());

        app.findViewById(R.id.iv_setting).performClick();
        idle(100);
        View bar = app.findViewById(R.id.bottom_navigation);
        // Settings hides the bottom bar; logging out must bring it back, which the last assertion
        // checks.
        assertEquals(View.GONE, bar.getVisibility());
        SettingFragment settings = (SettingFragment) app.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingFragment).findFirst().get();
        assertTrue(texts(settings.getView()), texts(settings.getView()).contains("检查更新|v1.0|"));
        settings.getView().findViewById(R.id.ll_check_update).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已经是最新版本"));

        settings.getView().findViewById(R.id.ll_logout).performClick();
        CommonEnsureDialog ensure = (CommonEnsureDialog) shown(CommonEnsureDialog.class);
        assertEquals("是否退出登录", ensure.getContentView().getText().toString());
        ensure.getEnsureBtn().performClick();
        until(() -> "未登录".equals(user.getText().toString()));
        assertFalse(XYSDKConfig.isLogin);
        // the compact title bar's name too
        assertEquals("未登录", ((TextView) app.findViewById(R.id.tv_user_name_1)).getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void recreatedTheTabsAreThereOnceAndTheUserCentreStillOpensItsPages() throws Exception {
        loggedIn("player" + System.nanoTime() % 100000);
        // recreate() tears down and rebuilds the last start with its saved state, so fragments
        // restored by the manager and ones the activity adds again could both exist; the counts
        // below require exactly one of each.
        MainActivity app = started.recreate().get();
        // the SDK starts again and logs the account back in
        View open = app.findViewById(R.id.rl_market_open);
        until(() -> open.getVisibility() != View.VISIBLE && XYSDKConfig.isLogin);
        for (Class<?> page : new Class<?>[] {com.lorretra.xymarket.mobile.ui.fragment.GameFragment.class,
                com.lorretra.xymarket.mobile.ui.fragment.UserCenterFragment.class}) {
            assertEquals(page.getSimpleName(), 1, app.getSupportFragmentManager().getFragments().stream().filter(page::isInstance).count());
        }
        // the first tab shows alone, and the user centre opens from the bar
        assertEquals(1, app.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count());
        tab(app, R.id.page_4);
        assertFalse(app.getSupportFragmentManager().findFragmentByTag(com.lorretra.xymarket.mobile.ui.fragment.UserCenterFragment.class.getName()).isHidden());
        app.findViewById(R.id.iv_setting).performClick();
        idle(100);
        assertTrue(app.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingFragment));
    }

    @Test
    public void theUserCentresEntriesOpenWhenItsAccountInfoCannotBeRead() throws Exception {
        String name = "player" + System.nanoTime() % 100000;
        MainActivity app = loggedIn(name);
        // the account info's answer is no JSON from now on (a web page)
        String accountInfo = XYSDKConfig.getXYAccountInfoURL;
        // Pointing the account info URL at an HTML page makes its answer unreadable as JSON for
        // the refresh below.
        XYSDKConfig.getXYAccountInfoURL = StandIn.use().baseUrl() + "pages/summer.html";
        XYSDKAccountData.updateAccountFlag = true;
        try {
            // the settings button as on a user centre made while signed in, then a login's refresh
            View setting = app.findViewById(R.id.iv_setting);
            // The listener is removed first, so hasOnClickListeners turning true proves that
            // onLogin set it again despite the unreadable answer.
            setting.setOnClickListener(null);
            ((com.lorretra.xymarket.mobile.ui.fragment.UserCenterFragment) app.getSupportFragmentManager()
                    .findFragmentByTag(com.lorretra.xymarket.mobile.ui.fragment.UserCenterFragment.class.getName())).onLogin();
            until(setting::hasOnClickListeners);
            setting.performClick();
            idle(100);
            assertTrue(app.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingFragment));
        } finally {
            // The URL is a static field, so it is put back in finally or later tests would use the
            // HTML page.
            XYSDKConfig.getXYAccountInfoURL = accountInfo;
        }
    }

    @Test
    public void settingsRealNameRowReadsVerifiedOnceTheCheckSucceeds() throws Exception {
        MainActivity app = loggedIn("player" + System.nanoTime() % 100000);
        app.findViewById(R.id.iv_setting).performClick();
        idle(100);
        View settings = app.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingFragment).findFirst().get().getView();
        TextView realName = settings.findViewById(R.id.tv_realname);
        assertEquals("未实名", realName.getText().toString());

        settings.findViewById(R.id.ll_auth).performClick();
        idle(100);
        View auth = app.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SdkUserIDAuthFragment).findFirst().get().getView();
        // The form is filled only after btn_submit has a click listener, so the tap below is not
        // lost.
        until(() -> auth.findViewById(R.id.btn_submit).hasOnClickListeners());
        ((TextView) auth.findViewById(R.id.et_name)).setText("张三");
        ((TextView) auth.findViewById(R.id.et_id)).setText("11010519491231002X");
        auth.findViewById(R.id.btn_submit).performClick();
        until(() -> com.lorretra.xysdk.Flow.shown("实名认证成功"));
        // Back returns from the auth page to settings; the same realName view then reads "已实名", so
        // the row updates in place.
        app.onBackPressed();
        idle(100);
        assertEquals("已实名", realName.getText().toString());
    }

    @Test
    public void aNewerVersionInTheStandInShowsTheUpdateDialog() throws Exception {
        // A version above the app's shown v1.0, together with a versionname and changelog, makes
        // the check on start offer an update; the dialog joins them as "2.0 版本更新|新增礼包中心|".
        data.getAsJsonObject("update").addProperty("version", 2);
        data.getAsJsonObject("update").addProperty("versionname", "2.0");
        data.getAsJsonObject("update").addProperty("changelog", "新增礼包中心");
        // agreed() is enough here, since the dialog is awaited without waiting for the home tab.
        agreed();
        until(() -> shown(UpdateDialog.class) != null);
        String dialog = texts(shown(UpdateDialog.class).getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("2.0 版本更新|新增礼包中心|"));
    }

    @Test
    public void theSameVersionOrAFailedCheckShowsNoUpdate() throws Exception {
        MainActivity app = home();
        // idle(500) gives the update check time to answer before the test asserts that no dialog
        // shows.
        idle(500);
        assertNull(shown(UpdateDialog.class));

        data.remove("update"); // the stand-in then fails the update.php request
        // Dialogs from the first start are cleared so that only the second start's dialogs are
        // checked.
        ShadowDialog.reset();
        app.finish();
        MainActivity again = launch();
        until(() -> again.findViewById(R.id.rl_market_open).getVisibility() != View.VISIBLE);
        idle(500);
        assertNull(shown(UpdateDialog.class));
    }
}
