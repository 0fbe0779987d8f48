/*
 * Drives SearchResultActivity, GameCategoryActivity and MainActivity's search box under
 * Robolectric, with StandIn.use() called before each test so the pages get their answers from its
 * data. Each test builds an activity from an intent, then polls with Screens.await, which idles
 * the main looper until the asynchronous answer has reached the views. It then asserts on adapter
 * row counts, visibility of the empty and state views, and the shown texts gathered by
 * Screens.texts. The paging test appends 40 games to StandIn's shared game array and removes them
 * again in a finally block, so the other tests see the data unchanged.
 */
package com.lorretra.xymarket.mobile.ui;

import static com.lorretra.xymarket.mobile.ui.Screens.await;
import static com.lorretra.xymarket.mobile.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.StandInData;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.MainActivity;
import com.lorretra.xymarket.mobile.ui.activity.GameCategoryActivity;
import com.lorretra.xymarket.mobile.ui.activity.SearchResultActivity;
import com.lorretra.xymarket.mobile.ui.view.SearchLayoutView;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search results page as the home tab's search box opens it, and a category chip's games. */
@RunWith(RobolectricTestRunner.class)
public class MarketSearchTest {

    /**
     * Application context used to build intents; its shadow also yields the intent a chip click
     * starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.use();
    }

    /**
     * Builds the page through setup() (create, start, resume), passing the keyword as the
     * DATA_KEY_QUERY extra; an empty string goes through as is.
     */
    private SearchResultActivity search(String keyword) {
        Intent intent = new Intent(app, SearchResultActivity.class).putExtra(SearchResultActivity.DATA_KEY_QUERY, keyword);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    /**
     * Returns -1 while no adapter is attached, so an await on a count of 0 or 1 cannot pass before
     * the page has set its adapter.
     */
    private static int rows(View screen, int list) {
        RecyclerView rcv = screen.findViewById(list);
        return rcv.getAdapter() == null ? -1 : rcv.getAdapter().getItemCount();
    }

    @Test
    public void aKeywordListsItsGamesAndMiniGamesAndAChipOpensItsCategory() throws Exception {
        SearchResultActivity page = search("飞");
        View screen = page.getWindow().getDecorView();
        // All matched titles sit inside a single row of rcv_result, so the count stays 1; the
        // second title is checked without waiting, so it must arrive with the same answer as the
        // first.
        await("results", () -> rows(screen, R.id.rcv_result) == 1 && texts(screen).contains("飞刀达人"));
        assertTrue(texts(screen).contains("极速飞车"));
        assertEquals(View.GONE, page.findViewById(R.id.empty_view).getVisibility());

        // Reaches the chips through the row's laid-out child at index 0, so this depends on the
        // await above having let the list lay that row out.
        ViewGroup chips = ((RecyclerView) page.findViewById(R.id.rcv_result)).getChildAt(0).findViewById(R.id.ll_category);
        // Chips are filled in after the row binds, so both the count of 2 and an attached listener
        // are awaited before the click.
        await("category chips", () -> chips.getChildCount() == 2 && chips.getChildAt(0).hasOnClickListeners());
        chips.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GameCategoryActivity.class.getName(), opened.getComponent().getClassName());
        // The first chip's tag reaches the category page as the "category" extra.
        assertEquals("竞速", opened.getStringExtra("category"));
    }

    /**
     * Starts the category page the way a chip does: a plain Activity calls
     * GameCategoryActivity.start, and the page is built from the intent that start recorded, so
     * its extras are exactly what start puts in. The tag goes in as both the second and third
     * argument.
     */
    private GameCategoryActivity category(String tag) {
        // as a chip of a game row calls it
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        GameCategoryActivity.start(list, tag, tag, "SearchResultActivity");
        return Robolectric.buildActivity(GameCategoryActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aCategoryListsTheGamesOfItsTagUpToTheLastPage() throws Exception {
        GameCategoryActivity page = category("休闲");
        View screen = page.getWindow().getDecorView();
        TextView footer = page.findViewById(R.id.tv_load_more);
        // The footer is awaited along with the three rows because it only shows once the load has
        // ended.
        await("games", () -> rows(screen, R.id.rcv_game) == 3 && footer.isShown());
        assertEquals("休闲", ((TextView) page.findViewById(R.id.tv_category_title)).getText().toString());
        assertTrue(texts(screen).containsAll(List.of("萌宠农场", "极速飞车", "消除大作战")));
        // the stand-in's whole tag fits in the first page of 36
        assertEquals("没有更多游戏", footer.getText().toString());
        // The loading/empty state layout is hidden once rows are shown.
        assertEquals(View.GONE, page.findViewById(R.id.layout_state).getVisibility());
    }

    @Test
    public void scrollingToTheEndOfACategoryLoadsItsNextPage() throws Exception {
        // 40 games of one tag in the stand-in's data: a page of 36, then the last 4
        JsonArray games = StandInData.of(StandIn.use()).getAsJsonArray("games");
        // Keeps the added copies so the finally block removes exactly these and nothing else.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            // A deep copy of the first game keeps its other fields and leaves the original
            // untouched; the index makes id, name and package unique, e.g. i = 0 gives id 9100 and
            // name 分页游戏0.
            JsonObject game = games.get(0).getAsJsonObject().deepCopy();
            game.addProperty("id", String.valueOf(9100 + i));
            game.addProperty("name", "分页游戏" + i);
            game.addProperty("packageName", "com.standin.page" + i);
            // The shared categoryMark puts all 40 under the tag this test opens.
            game.addProperty("categoryMark", "分页");
            games.add(game);
            added.add(game);
        }
        try {
            GameCategoryActivity page = category("分页");
            View footer = page.findViewById(R.id.layout_load_more);
            // With 40 games and pages of 36, the footer stays GONE after the first page because
            // more remain.
            await("first page", () -> rows(page.getWindow().getDecorView(), R.id.rcv_game) == 36);
            assertEquals(View.GONE, footer.getVisibility());
            NestedScrollView scroll = page.findViewById(R.id.scroll_view);
            // Scrolling to the content's full height puts the view at its bottom, the condition
            // for loading the next page.
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            // what the next frame's draw does after a scroll (Robolectric draws no frames)
            ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
            // 36 rows plus the remaining 4 give 40, and the shown footer marks the end.
            await("last page", () -> rows(page.getWindow().getDecorView(), R.id.rcv_game) == 40 && footer.isShown());
            assertEquals("没有更多游戏", ((TextView) page.findViewById(R.id.tv_load_more)).getText().toString());
        } finally {
            // JsonArray.remove drops the first equal element; the unique ids keep each removal to
            // its own copy.
            added.forEach(games::remove);
        }
    }

    @Test
    public void aTagWithoutGamesSaysSo() throws Exception {
        GameCategoryActivity page = category("没有的标签");
        TextView state = page.findViewById(R.id.tv_state);
        await("empty answer", () -> "暂无游戏".equals(state.getText().toString()));
        // 0 rather than -1: the adapter is attached, just empty.
        assertEquals(0, rows(page.getWindow().getDecorView(), R.id.rcv_game));
    }

    @Test
    public void anEmptyKeywordOrOneWithoutMatchesShowsTheEmptyView() throws Exception {
        // An empty keyword is still sent, and its answer is the empty view.
        SearchResultActivity page = search("");
        View empty = page.findViewById(R.id.empty_view);
        await("empty answer", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(page.getWindow().getDecorView(), R.id.rcv_result));

        // the box's search action: a new keyword fills the list, one without matches empties it again
        SearchLayoutView box = page.findViewById(R.id.search_layout);
        box.getEditText().setText("三国");
        // Simulates the keyboard's search key; setText alone does not start a search.
        box.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("results", () -> empty.getVisibility() == View.GONE);
        // The keyword yields exactly one row.
        assertEquals(1, rows(page.getWindow().getDecorView(), R.id.rcv_result));
        box.getEditText().setText("没有这个游戏");
        box.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The empty view comes back for a keyword without matches.
        await("no result", () -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmptyBoxSearchesWithItsHintOnTheHomeAndOnTheResultsPage() throws Exception {
        // the home of a start after the agreement, its hint row shown and not tapped
        SpUtils.setAgreementSure(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView hintRow = home.findViewById(R.id.tv_hint);
        // Waits until the hint row is both shown and filled.
        await("hint row", () -> hintRow.isShown() && hintRow.getText().length() > 0);
        EditText homeBox = ((SearchLayoutView) home.findViewById(R.id.search_layout)).getEditText();
        homeBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), opened.getComponent().getClassName());
        // The box was never typed into, and the started intent carries an empty query, not the
        // hint text.
        assertEquals("", opened.getStringExtra(SearchResultActivity.DATA_KEY_QUERY));

        // the results page: a keyword, then its box cleared and searched again
        SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class, opened).setup().get();
        View empty = page.findViewById(R.id.empty_view);
        await("empty answer", () -> empty.getVisibility() == View.VISIBLE);
        SearchLayoutView box = page.findViewById(R.id.search_layout);
        box.getEditText().setText("三国");
        box.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("results", () -> rows(page.getWindow().getDecorView(), R.id.rcv_result) == 1);
        // The clear button empties the box, so the following search action sends an empty query
        // again.
        box.findViewById(R.id.clearButton).performClick();
        box.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("empty answer", () -> empty.getVisibility() == View.VISIBLE);
        // The empty answer leaves the adapter attached but with 0 rows.
        assertEquals(0, rows(page.getWindow().getDecorView(), R.id.rcv_result));
    }
}
