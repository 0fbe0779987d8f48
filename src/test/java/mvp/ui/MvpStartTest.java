package mvp.ui;

import static com.lorretra.xymarket.mobile.MarketTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.ManagerActivity;
import com.lorretra.xymarket.activities.SearchActivity;
import com.lorretra.xymarket.fragments.XYGameChildFragment;
import com.lorretra.xymarket.mobile.ui.Screens;
import com.lorretra.xymarket.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The mvp variant's start (agreement, permission step) and its home with the five tabs, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MvpStartTest {

    @Test
    public void firstStartShowsTheAgreementAndAcceptingItOpensTheHome() {
        Context app = RuntimeEnvironment.getApplication();
        SpUtils.setUserAgreed(app, false);
        MvpMainActivity start = Robolectric.buildActivity(MvpMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.xy_agreement_rl).getVisibility());
        assertTrue(((TextView) start.findViewById(R.id.xy_agreement)).getText().toString().contains(app.getString(R.string.xysc_agreement2)));
        assertEquals(null, shadowOf(start).getNextStartedActivity());

        click(start.findViewById(R.id.xy_sure));
        assertTrue(SpUtils.getUserAgreed(app, false));
        // the agreement and its buttons go, and later starts do not show them
        assertFalse(start.findViewById(R.id.xy_agreement).isShown() || start.findViewById(R.id.xy_sure).isShown());
        assertFalse(Robolectric.buildActivity(MvpMainActivity.class).setup().get().findViewById(R.id.xy_exit).isShown());
        assertEquals(MvpHomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void refusingTheAgreementOrThePermissionLeaves() {
        SpUtils.setUserAgreed(RuntimeEnvironment.getApplication(), false);
        MvpMainActivity start = Robolectric.buildActivity(MvpMainActivity.class).setup().get();
        click(start.findViewById(R.id.xy_exit));
        assertTrue(start.isFinishing());
        assertFalse(SpUtils.getUserAgreed(start, false));

        // the permission step's dialog (asked up to Android 9): quit leaves, settings opens the app's details
        MvpMainActivity again = Robolectric.buildActivity(MvpMainActivity.class).setup().get();
        again.showPermissionDialog();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + again.getPackageName(), settings.getDataString());
        assertFalse(again.isFinishing());
        again.showPermissionDialog();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(again.isFinishing());
    }

    @Test
    public void homeTabsShowTheStandInsListsAndTheHeadButtonsOpenTheirScreens() throws Exception {
        Activity home = home();
        // recommend: hot games, most downloaded first
        await(() -> texts(home).contains("三国战略"));
        assertTrue(texts(home).indexOf("三国战略") < texts(home).indexOf("星海远征"));
        tab(home, R.id.tv_game, "剑影江湖");
        tab(home, R.id.tv_app, "城市地图");
        tab(home, R.id.tv_subject, "驾驶星舰，征战星海");
        tab(home, R.id.tv_gift, "星海远征");
        assertTrue(home.findViewById(R.id.tv_gift).isSelected());
        assertFalse(home.findViewById(R.id.tv_recom).isSelected());

        click(home.findViewById(R.id.search_rl));
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home.findViewById(R.id.download_icon));
        assertEquals(ManagerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGameAndAppTabsShowTheirPagesOnEveryVisit() throws Exception {
        Activity home = home();
        // 游戏, 应用, then each again: the pager of a tab shown again has its pages and its list
        for (int visit = 0; visit < 2; visit++) {
            tab(home, R.id.tv_game, "剑影江湖");
            tab(home, R.id.tv_app, "城市地图");
        }
        assertTrue(((ViewGroup) home.findViewById(R.id.child_container)).getChildCount() > 0);
        // the pages are the tab's own: none stays behind in the home, bound to an earlier visit's pager
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof XYGameChildFragment));
    }

    @Test
    public void aSecondHomeShowsItsFirstTab() throws Exception {
        home();
        Activity again = home();
        await(() -> texts(again).contains("三国战略"));
    }

    /** A tap, then the main loop's turn (a dialog's buttons answer there; ButterKnife's guard against double taps opens again there). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home as the start opens it. */
    private static Activity home() {
        SpUtils.setUserAgreed(RuntimeEnvironment.getApplication(), true);
        MvpMainActivity start = Robolectric.buildActivity(MvpMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(MvpHomeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    private static void tab(Activity home, int tab, String shown) throws InterruptedException {
        home.findViewById(tab).performClick();
        await(() -> texts(home).contains(shown));
        assertTrue(home.findViewById(tab).isSelected());
    }

    /** The texts shown in the home's tab container, in order. */
    private static String texts(Activity home) {
        return String.join("|", Screens.texts(home.findViewById(R.id.fragment_container))) + "|";
    }
}
