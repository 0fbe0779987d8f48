/*
 * Starts the market's app-detail, category-picker, topic and rank activities directly, from
 * intents shaped like the ones their callers send. The tests check the texts shown and the
 * operator button's label as a download moves from waiting to paused to done. Network state is
 * switched through the shadow ConnectivityManager with wifi and offline, and await polls until the
 * asynchronous data from StandIn has arrived. Some tests change shared state, such as a game's
 * address in StandInData, an installed package or CommonVars.localAppList. The address change is
 * undone in finally.
 */
package mvp.ui;

import static com.lorretra.xymarket.mobile.MarketTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.activities.ClassifySelActivity;
import com.lorretra.xymarket.activities.SubjectDetailsActivity;
import com.lorretra.xymarket.activities.XYRankActivity;
import com.lorretra.xymarket.activities.XYSubjectDetailsActivity;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.entity.Apk;
import com.lorretra.xymarket.mobile.ui.Screens;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xysdk.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.StandInData;

/** The older market's and the mvp variant's detail screens, each started with its caller's extras, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MvpDetailsTest {

    @Test
    public void appDetailsShowTheGameItsIntroAndItsGifts() throws Exception {
        // come "0" is an app-list caller, and the "recommend" module is passed on.
        Activity details = start(details(AppDetailsActivity.class, "0", "1001", "recommend"));
        await(() -> text(details, R.id.tv_game_name).equals("星海远征"));
        assertTrue(text(details, R.id.tv_game_detail).contains("50M"));
        assertTrue(text(details, R.id.dia_text).contains("太空题材"));
        assertEquals("下载", text(details, R.id.tv_operator));
        // Opened from an app list, the pager starts on its first tab. From a gift list, it starts
        // on tab 1, as the next test shows.
        assertEquals(0, ((ViewPager) details.findViewById(R.id.child_container)).getCurrentItem());
        // The gift appears somewhere on screen. texts joins every text view, so its position does
        // not matter.
        await(() -> texts(details).contains("星海新手礼包"));
    }

    @Test
    public void fromAGiftListTheMvpDetailsOpenOnTheGiftTabAndDownload() throws Exception {
        // On wifi a download starts without the mobile-data confirmation that the mobile-data test
        // sees without this call.
        wifi();
        // MVPGiftFragment's hot list
        Activity details = start(details(MVPDetailsActivity.class, "1", "1002", "gift_hot"));
        await(() -> text(details, R.id.tv_game_name).equals("剑影江湖"));
        assertEquals(1, ((ViewPager) details.findViewById(R.id.child_container)).getCurrentItem());
        await(() -> texts(details).contains("江湖入门礼包"));
        // This click helper idles the main looper, so work posted by the tap has run before the
        // wait.
        click(details, R.id.ll_operator);
        await(() -> text(details, R.id.tv_operator).equals("打开"));
    }

    @Test
    public void downloadWaitsPausesResumesAndEndsOnOpen() throws Exception {
        wifi();
        Activity details = start(details(AppDetailsActivity.class, "0", "1005", "recommend"));
        await(() -> text(details, R.id.tv_game_name).equals("三国战略"));
        // Label sequence: a tap queues the download as waiting, a tap on the progress view pauses
        // it as continue, and a tap again re-queues it. It then runs until the label reads open.
        details.findViewById(R.id.ll_operator).performClick();
        assertEquals("等待中", text(details, R.id.tv_operator));
        details.findViewById(R.id.product_downloading).performClick();
        assertEquals("继续", text(details, R.id.tv_operator));
        details.findViewById(R.id.ll_operator).performClick();
        assertEquals("等待中", text(details, R.id.tv_operator));
        await(() -> text(details, R.id.tv_operator).equals("打开"));
        // the finished task is what a new details screen of the game shows
        Activity again = start(details(AppDetailsActivity.class, "0", "1005", "recommend"));
        await(() -> text(again, R.id.tv_operator).equals("打开"));
    }

    @Test
    public void aFailedDownloadOffersTheDownloadAgainAndATapStartsItInItsPlace() throws Exception {
        wifi();
        JsonObject game = null;
        // Looks up game 1008 in the games array StandInData holds. If the id were absent, game
        // would stay null and the next line would throw.
        for (JsonElement each : StandInData.of(StandIn.use()).getAsJsonArray("games")) {
            if (each.getAsJsonObject().get("id").getAsString().equals("1008")) {
                game = each.getAsJsonObject();
            }
        }
        String address = game.get("downloadUrl").getAsString();
        // the network drops: the game's address can't be reached
        game.addProperty("downloadUrl", "http://127.0.0.1:1/com.standin.immortalpath.apk");
        try {
            Activity details = start(details(MVPDetailsActivity.class, "0", "1008", "recommend"));
            await(() -> text(details, R.id.tv_game_name).equals("仙途问道"));
            // Two rounds of tap, wait, fail: each failure returns the label to download with the
            // button visible again.
            for (int tap = 0; tap < 2; tap++) {
                details.findViewById(R.id.ll_operator).performClick();
                assertEquals("等待中", text(details, R.id.tv_operator));
                await(() -> text(details, R.id.tv_operator).equals("下载") && details.findViewById(R.id.ll_operator).isShown());
            }
            DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(game.get("downloadUrl").getAsString());
            // Only one task exists for 1008 after two attempts, so the second tap reused the
            // failed task instead of adding one.
            assertEquals(1, XYDownloadHelper.getDownloadMgr().getAllDownloadTask().stream().filter(t -> t.getId().equals("1008")).count());
            // Cancelled so the failed task does not stay in the shared download manager.
            XYDownloadHelper.getDownloadMgr().cancelDownload(task, null);
        } finally {
            game.addProperty("downloadUrl", address);
        }
    }

    @Test
    public void anInstalledGameShowsOpenAndANewerVersionOffersTheUpdate() throws Exception {
        wifi();
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.standin.petfarm";
        installed.versionCode = 1;
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = "com.standin.petfarm";
        // Installs version 1 and broadcasts PACKAGE_ADDED, so the market learns of the package as
        // it would after a real install.
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.standin.petfarm")));
        Activity shown = start(details(AppDetailsActivity.class, "0", "1003", "recommend"));
        await(() -> text(shown, R.id.tv_operator).equals("打开"));

        // the market knows a newer version
        Apk newer = new Apk();
        newer.setPackageName("com.standin.petfarm");
        newer.setVersionCode(2);
        // Version 2 is greater than the installed 1, so the details offer an update. The entry
        // stays in the static list after the test.
        CommonVars.localAppList.add(newer);
        Activity update = start(details(AppDetailsActivity.class, "0", "1003", "recommend"));
        await(() -> text(update, R.id.tv_operator).equals("更新"));
        update.findViewById(R.id.ll_operator).performClick();
        assertEquals("等待中", text(update, R.id.tv_operator));
    }

    @Test
    public void onMobileDataTheDownloadIsConfirmedAndWithoutNetworkTheDetailsOfferARetry() throws Exception {
        // Without a wifi() call the network is mobile data, so the tap opens a confirmation dialog
        // and the label stays download.
        Activity details = start(details(AppDetailsActivity.class, "0", "1004", "recommend"));
        await(() -> text(details, R.id.tv_game_name).equals("极速飞车"));
        click(details, R.id.ll_operator);
        assertEquals("下载", text(details, R.id.tv_operator));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        assertEquals("等待中", text(details, R.id.tv_operator));

        // offline: a tap on download only says so; details opened offline offer a retry
        offline();
        Activity loaded = start(details(AppDetailsActivity.class, "0", "1006", "recommend"));
        assertEquals(View.VISIBLE, loaded.findViewById(R.id.rl_no_network).getVisibility());
        // a tap on the panel where the download button lies under it stays on the panel
        View under = loaded.findViewById(R.id.ll_operator);
        int[] at = new int[2];
        under.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            loaded.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        wifi();
        click(loaded, R.id.ll_retry);
        // Retrying on wifi hides the panel with INVISIBLE, not GONE, and reloads the game.
        assertEquals(View.INVISIBLE, loaded.findViewById(R.id.rl_no_network).getVisibility());
        await(() -> text(loaded, R.id.tv_game_name).equals("消除大作战"));
        offline();
        // Offline, a tap only shows the toast and leaves the label unchanged.
        click(loaded, R.id.ll_operator);
        assertEquals("网络连接有问题哟~", ShadowToast.getTextOfLatestToast());
        assertEquals("下载", text(loaded, R.id.tv_operator));
    }

    @Test
    public void theCategoryPickerReturnsTheChosenIndex() {
        // XYGameFragment's picker: the current 1-based index and the type (0 games)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifySelActivity.class).putExtra("index", 2).putExtra("app_type", 0);
        Activity picker = start(intent);
        ViewGroup grid = picker.findViewById(R.id.gv_classify_select);
        assertEquals("动作冒险", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_classify_select)).getText().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_classify_selected).getVisibility());
        grid.getChildAt(3).findViewById(R.id.fl_classify_select).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals(4, shadowOf(picker).getResultIntent().getIntExtra("index", 0));

        // back keeps the index
        Activity back = start(intent.putExtra("app_type", 1));
        assertEquals("聊天通讯", ((TextView) ((ViewGroup) back.findViewById(R.id.gv_classify_select)).getChildAt(1)
                .findViewById(R.id.tv_classify_select)).getText().toString());
        back.findViewById(R.id.iv_back).performClick();
        assertEquals(2, shadowOf(back).getResultIntent().getIntExtra("index", 0));
    }

    @Test
    public void theTopicScreensListTheTopicsGamesAndOpenTheirDetails() throws Exception {
        // the home page's topic row (RecyclerAdapterWithHeader) and the topic tab (XYSubjectFragment)
        for (Class<? extends Activity> screen : java.util.List.of(SubjectDetailsActivity.class, XYSubjectDetailsActivity.class, MvpSubjectDetailsActivity.class)) {
            // The mvp topic screen is opened with index 1 and the two older ones with -2, as their
            // callers send them.
            Intent topic = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("index", screen == MvpSubjectDetailsActivity.class ? 1 : -2)
                    .putExtra("name", "space").putExtra("url", "http://127.0.0.1/img/banner-topic-space.png");
            Activity shown = start(topic);
            // texts ends every entry with "|", so "星海远征|" matches only a text that ends with the
            // name.
            await(() -> texts(shown).contains("星海远征|"));
            // the topic's other game, 机甲前线, is still to be released and has no download address
            assertFalse(texts(shown).contains("机甲前线"));
            ListView list = shown.findViewById(R.id.lv_subject_details);
            // The row at position 1 is the first game, so the started intent must name
            // AppDetailsActivity with id 1001.
            list.performItemClick(list.getChildAt(1), 1, 0);
            Intent opened = shadowOf(shown).getNextStartedActivity();
            assertEquals(AppDetailsActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("1001", opened.getStringExtra("id"));
            // The module passed on tells which screen the topic came from.
            assertEquals(screen == MvpSubjectDetailsActivity.class ? "topic-topic_detail" : "recommend-topic_detail", opened.getStringExtra("module"));
        }
    }

    @Test
    public void withoutNetworkTheTopicScreensOfferARetry() throws Exception {
        // Offline before the start, so the first load fails and shows the retry panel.
        offline();
        Activity topic = start(new Intent(RuntimeEnvironment.getApplication(), MvpSubjectDetailsActivity.class).putExtra("index", 1)
                .putExtra("name", "wuxia").putExtra("url", "http://127.0.0.1/img/banner-topic-wuxia.png"));
        assertEquals(View.VISIBLE, topic.findViewById(R.id.rl_no_network).getVisibility());
        wifi();
        click(topic, R.id.ll_retry);
        await(() -> texts(topic).contains("仙途问道|"));
        assertEquals(View.INVISIBLE, topic.findViewById(R.id.rl_no_network).getVisibility());
    }

    @Test
    public void theRankShowsItsFirstPlacesInTheHeader() throws Exception {
        wifi();
        // the home page's row of a normal topic (RecyclerAdapterWithHeader)
        Activity rank = start(new Intent(RuntimeEnvironment.getApplication(), XYRankActivity.class).putExtra("index", -2)
                .putExtra("name", "wuxia").putExtra("url", "http://127.0.0.1/img/banner-topic-wuxia.png"));
        await(() -> text(rank, R.id.game_name_first).equals("剑影江湖"));
        assertEquals("仙途问道", text(rank, R.id.game_name_second));
        assertEquals("wuxia", text(rank, R.id.tv_title_poster));
        assertEquals("下载", text(rank, R.id.tv_operator_second));
        click(rank, R.id.item_rank_first);
        // Tapping the first place opens that game's details, which carry id 1002.
        assertEquals("1002", shadowOf(rank).getNextStartedActivity().getStringExtra("id"));
        rank.findViewById(R.id.ll_operator_second).performClick();
        // The second place has its own download button and label, which move from waiting to open.
        assertEquals("等待中", text(rank, R.id.tv_operator_second));
        await(() -> text(rank, R.id.tv_operator_second).equals("打开"));
    }

    @Test
    public void aTopicsRankLeavesOutItsGameWithoutADownloadAddress() throws Exception {
        Activity rank = start(new Intent(RuntimeEnvironment.getApplication(), XYRankActivity.class).putExtra("index", -2)
                .putExtra("name", "space").putExtra("url", "http://127.0.0.1/img/banner-topic-space.png"));
        await(() -> text(rank, R.id.game_name_first).equals("星海远征"));
        // The topic's game without a download address is left out of the rank as well.
        assertFalse(texts(rank).contains("机甲前线"));
    }

    /** The extras the older lists send to a details screen (come "0" from an app list, "1" from a gift list). */
    private static Intent details(Class<? extends Activity> screen, String come, String id, String module) {
        Bundle extras = new Bundle();
        extras.putString("come", come);
        extras.putString("name", "");
        extras.putString("id", id);
        extras.putString("from", "官方");
        extras.putString("module", module);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
    }

    private static Activity start(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) classOf(intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static void wifi() {
        // Sets a connected wifi network as the active one, which the screens read through
        // ConnectivityManager.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts on screen, in order. */
    private static String texts(Activity screen) {
        // The trailing "|" gives the last text the same ending as every other text, so a match
        // such as "name|" also works for it.
        return String.join("|", Screens.texts(screen.getWindow().getDecorView())) + "|";
    }
}
