/*
 * Drives the older market's SearchActivity under Robolectric through its search body, typed
 * suggestions, the games result list, the gifts page, and the no-result and blank-keyword cases.
 * Each test opens the activity with a "parent" extra of "home", types into et_search or clicks,
 * and uses await to wait for views that fill in asynchronously before checking their texts. Result
 * views are fetched through shown, which waits until a view with that id exists as the expected
 * type.
 */
package mvp.ui;

import static com.lorretra.xymarket.mobile.MarketTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.activities.SearchActivity;
import com.lorretra.xymarket.mobile.ui.Screens;
import com.lorretra.xymarket.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older market's search: the body (history, hot games and apps), suggestions, the games and gifts pages. */
@RunWith(RobolectricTestRunner.class)
public class OlderSearchTest {

    @Test
    public void aSearchShowsGamesAndGiftsAndIsKeptInTheHistory() throws Exception {
        // Starts with an empty stored search history, so the history title is hidden at first and
        // the later history check sees only this test's keyword.
        SpUtils.putValue(RuntimeEnvironment.getApplication(), "User", "history", "");
        // the home's search bar
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("parent", "home");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ViewGroup hotGames = search.findViewById(R.id.search_hot_game);
        // Hot games fill in asynchronously, so their texts are read only once all three are
        // present.
        await(() -> hotGames.getChildCount() == 3);
        assertEquals("三国战略|剑影江湖|星海远征|", texts(hotGames));
        assertEquals("闲聊|城市地图|", texts(search.findViewById(R.id.search_hot_app)));
        assertEquals(View.GONE, search.findViewById(R.id.xysc_history_search_title).getVisibility());

        // typing suggests names; a suggestion searches it
        EditText box = search.findViewById(R.id.et_search);
        box.setText("星海");
        ListView guesses = search.findViewById(R.id.lv_guess_result);
        await(() -> guesses.getChildCount() == 1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_guess_result).getVisibility());
        // Clicking the one suggestion both hides the suggestion panel and runs the search for that
        // name.
        guesses.performItemClick(guesses.getChildAt(0), 0, 0);
        assertEquals(View.GONE, search.findViewById(R.id.rl_guess_result).getVisibility());
        ListView games = shown(search, R.id.content_view, ListView.class);
        await(() -> games.getChildCount() == 1);
        assertTrue(texts(games), texts(games).contains("|星海远征|"));
        games.performItemClick(games.getChildAt(0), 0, 0);
        // Tapping a game result starts AppDetailsActivity with the game's id in the "id" extra.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("id"));
        ViewPager pages = search.findViewById(R.id.child_container);
        // Page 1 of the pager holds the gift results for the same keyword.
        pages.setCurrentItem(1);
        RecyclerView gifts = shown(search, R.id.rv_search_result, RecyclerView.class);
        await(() -> gifts.getChildCount() == 1);
        assertEquals("星海远征", ((TextView) gifts.getChildAt(0).findViewById(R.id.tv_game_name_source)).getText().toString());

        // back returns to the body, with the keyword in the history; a hot game searches it
        search.finish();
        // The history title becoming visible after finish() shows the activity goes back to its
        // body rather than closing. Idling the main looper runs that posted work before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.xysc_history_search_title).getVisibility());
        assertEquals("星海远征|", texts(search.findViewById(R.id.xysc_history_search_content)));
        ((ViewGroup) search.findViewById(R.id.search_hot_game)).getChildAt(1).performClick();
        // Clicking a hot game copies its name into the search box and searches it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("剑影江湖", box.getText().toString());
        ListView again = shown(search, R.id.content_view, ListView.class);
        // The list is waited on for both its size and the new name, so rows from the earlier
        // search don't pass.
        await(() -> again.getChildCount() == 1 && texts(again).contains("|剑影江湖|"));
    }

    @Test
    public void aSearchWithoutResultsSaysSoOnBothPages() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("parent", "home")).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("无此游戏");
        search.findViewById(R.id.iv_search).performClick();
        // ll_search_none may not exist yet, hence the null check.
        await(() -> {
            View none = search.findViewById(R.id.ll_search_none);
            return none != null && none.getVisibility() == View.VISIBLE;
        });
        ((ViewPager) search.findViewById(R.id.child_container)).setCurrentItem(1);
        // The lookup runs inside the gifts list's parent so that it finds that page's own "none"
        // view and not the games page's.
        await(() -> search.findViewById(R.id.rv_search_result) != null
                && ((View) search.findViewById(R.id.rv_search_result).getParent()).findViewById(R.id.ll_search_none).getVisibility() == View.VISIBLE);
        // an empty box searches nothing
        ((EditText) search.findViewById(R.id.et_search)).setText("  ");
        search.findViewById(R.id.iv_search).performClick();
        // A blank keyword gives this toast instead of a search.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }

    private static <T extends View> T shown(SearchActivity search, int id, Class<T> type) throws InterruptedException {
        // isInstance is false for null, so this also waits while the id is not yet in the tree.
        await(() -> type.isInstance(search.findViewById(id)));
        return type.cast(search.findViewById(id));
    }

    private static String texts(View v) {
        // For texts ["A", "B"] this gives "A|B|", so every text, the last included, ends with the
        // separator.
        return String.join("|", Screens.texts(v)) + "|";
    }
}
