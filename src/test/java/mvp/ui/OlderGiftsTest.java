/*
 * Tests the gift screens: a gift's page that claims a code, shows it in a copy dialog and reports
 * the claim as its result, the user's gift list and a claimed gift reopened from it, that list's
 * empty and offline states, and the gift search. signIn initialises the SDK, signs in and clears
 * the static CommonVars.myGiftsList, so claims from one test do not show up in the next. gift
 * fetches the bean through RequestUtil.getGameAllGift, so the page gets the same bean a game's
 * gift tab would pass. click idles the main looper after each tap, so dialogs and posted work
 * settle before the asserts.
 */
package mvp.ui;

import static com.lorretra.xymarket.mobile.MarketTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.activities.GiftDetailsActivity;
import com.lorretra.xymarket.activities.MyGiftActivity;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.dialogs.GiftCodeDialog;
import com.lorretra.xymarket.entity.GameGiftDetails;
import com.lorretra.xymarket.activities.SearchGiftActivity;
import com.lorretra.xymarket.mobile.MarketTests;
import com.lorretra.xymarket.mobile.ui.Screens;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xysdk.config.XYSDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The older market's gifts: a gift's page (claim, copy, already claimed), the user's gifts, the gift search. */
@RunWith(RobolectricTestRunner.class)
public class OlderGiftsTest {

    @Test
    public void aClaimShowsTheCodeInADialogThatCopiesItAndMyGiftsListsIt() throws Exception {
        signIn();
        // the detail page's gift tab (GameGiftFragment) opens a gift with its bean
        GameGiftDetails.NameBean bean = gift("星海远征", "星海新手礼包");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailsActivity.class);
        // Type 0 opens the page in its claimable form; the copy reopened from my gifts carries
        // type 1 and opens as already claimed.
        intent.putExtra("type", 0);
        Bundle bundle = new Bundle();
        // The bean travels in the bundle as a Serializable under "nameBean", together with its
        // position in the list.
        bundle.putSerializable("nameBean", bean);
        bundle.putInt("position", 0);
        intent.putExtras(bundle);
        intent.putExtra("parent", "detail-gift_list");
        GiftDetailsActivity page = Robolectric.buildActivity(GiftDetailsActivity.class, intent).setup().get();
        // The title joins the game name and the bracketed gift name: "星海远征 [星海新手礼包]".
        assertEquals("星海远征 [星海新手礼包]", text(page, R.id.tv_gift_title));
        assertEquals("金币x1000,能量x50", text(page, R.id.tv_content));
        assertEquals("领取", text(page, R.id.tv_gift_get));
        // The code row stays hidden until the gift has been claimed.
        assertEquals(View.GONE, page.findViewById(R.id.rl_show_code).getVisibility());

        click(page.findViewById(R.id.ll_gift_get));
        // The claim answers asynchronously, so the test waits until the code dialog is the latest
        // dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof GiftCodeDialog);
        String code = text(page, R.id.tv_code_show);
        // Only the code's prefix is fixed; the exact value read here is then compared on the
        // dialog, the clipboard, the list row and the reopened page.
        assertTrue(code, code.startsWith("STAR-000"));
        assertEquals("已领取", text(page, R.id.tv_gift_get));
        // Once claimed, the claim button stops taking taps, so the same account cannot claim twice
        // from this page.
        assertFalse(page.findViewById(R.id.ll_gift_get).isClickable());
        GiftCodeDialog dialog = (GiftCodeDialog) ShadowDialog.getLatestDialog();
        assertEquals(code, ((TextView) dialog.findViewById(R.id.tv_gift_code)).getText().toString());
        // Copying puts the code on the clipboard and closes the dialog.
        click(dialog.findViewById(R.id.ll_copy_code));
        assertFalse(dialog.isShowing());
        assertEquals(code, clipboard());
        page.finish();
        // On finish the page returns result code 17 with isGet set to true, so the screen that
        // opened it learns of the claim.
        assertEquals(17, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isGet", false));

        // my gifts (the gift tab's button) lists it; its item opens the gift as claimed, with its code
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyGiftActivity.class).putExtra("parent", "gift");
        MyGiftActivity list = Robolectric.buildActivity(MyGiftActivity.class, mine).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_my_gift);
        // The list loads asynchronously; exactly one row is expected because signIn cleared the
        // list before this single claim.
        await(() -> rv.getChildCount() == 1);
        assertEquals("星海新手礼包", text(rv.getChildAt(0), R.id.tv_gift_name));
        assertEquals(code, text(rv.getChildAt(0), R.id.tv_gift_code));
        click(rv.getChildAt(0).findViewById(R.id.item_my_gift));
        Intent claimed = shadowOf(list).getNextStartedActivity();
        // The item opens the gift with type 1, the claimed form.
        assertEquals(1, claimed.getIntExtra("type", 0));
        // The controller is kept so that the same page can be paused and resumed after the account
        // changes.
        ActivityController<GiftDetailsActivity> reopened = Robolectric.buildActivity(GiftDetailsActivity.class, claimed).setup();
        GiftDetailsActivity again = reopened.get();
        await(() -> text(again, R.id.tv_gift_get).equals("已领取"));
        assertEquals(code, text(again, R.id.tv_code_show));
        assertFalse(again.findViewById(R.id.ll_gift_get).isClickable());
        click(again.findViewById(R.id.ll_gift_copy));
        assertEquals(code, clipboard());

        // another account signed in meanwhile: back on that page the gift is claimable, and claims with a code of its own
        Screens.signIn();
        // Pausing and resuming makes the page check the claim again, now for the newly signed-in
        // account, so its button turns back to "领取".
        reopened.pause().resume();
        await(() -> text(again, R.id.tv_gift_get).equals("领取"));
        click(again.findViewById(R.id.ll_gift_get));
        await(() -> text(again, R.id.tv_gift_get).equals("已领取"));
        String other = text(again, R.id.tv_code_show);
        // The second account gets a code with the same prefix but a different value from the first
        // account's code.
        assertTrue(other, other.startsWith("STAR-000") && !other.equals(code));
    }

    @Test
    public void myGiftsShowsNoGiftsOrNoNetworkWithARetry() throws Exception {
        signIn();
        MyGiftActivity list = Robolectric.buildActivity(MyGiftActivity.class, new Intent().putExtra("parent", "gift")).setup().get();
        // With nothing claimed, the list shows its no-gift view.
        await(() -> list.findViewById(R.id.ll_no_gift).getVisibility() == View.VISIBLE);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline, so the next page shows its
        // no-network view.
        shadowOf(cm).setActiveNetworkInfo(null);
        MyGiftActivity offline = Robolectric.buildActivity(MyGiftActivity.class, new Intent().putExtra("parent", "gift")).setup().get();
        await(() -> offline.findViewById(R.id.rl_no_network).getVisibility() == View.VISIBLE);
        click(offline.findViewById(R.id.ll_retry));
        // Retrying while still offline brings the no-network view back.
        await(() -> offline.findViewById(R.id.rl_no_network).getVisibility() == View.VISIBLE);
    }

    @Test
    public void giftSearchListsTheGamesWithGiftsAndOpensOne() throws Exception {
        SearchGiftActivity search = Robolectric.buildActivity(SearchGiftActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        box.setText("三国");
        // The clear button appears as soon as the box holds text.
        assertEquals(View.VISIBLE, search.findViewById(R.id.btn_search_del).getVisibility());
        click(search.findViewById(R.id.iv_search));
        RecyclerView rv = search.findViewById(R.id.rv_search_result);
        // "三国" matches exactly one game that has gifts.
        await(() -> rv.getChildCount() == 1);
        assertEquals("三国战略", text(rv.getChildAt(0), R.id.tv_game_name_source));
        assertEquals("4", text(rv.getChildAt(0), R.id.tv_gift_count));
        click(rv.getChildAt(0));
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The game id travels to the detail page as a string extra.
        assertEquals("1005", detail.getStringExtra("id"));

        box.setText("无此游戏");
        click(search.findViewById(R.id.iv_search));
        // A query with no match shows the empty-result view and hides the list.
        await(() -> search.findViewById(R.id.ll_search_none).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
        // Clearing the box brings back the search tips and hides the empty-result view.
        click(search.findViewById(R.id.btn_search_del));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_tips).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_none).getVisibility());
    }

    /**
     * Signs in a fresh account and empties the shared gift list; the assert confirms the SDK
     * marked the session as signed in.
     */
    private static void signIn() throws Exception {
        MarketTests.initSdk(Robolectric.buildActivity(Activity.class).setup().get());
        Screens.signIn();
        CommonVars.myGiftsList.clear();
        assertTrue(XYSDKConfig.isLogin);
    }

    /** The gift as the detail page's gift tab has it. */
    private static GameGiftDetails.NameBean gift(String game, String name) throws InterruptedException {
        // A one-element array lets the anonymous callback store the answer, since a captured local
        // must be effectively final.
        GameGiftDetails[] found = {null};
        RequestUtil.getGameAllGift(XYSDKConfig.currUsername, game, new RequestCallback<GameGiftDetails>() {
            @Override
            public void onSuccess(GameGiftDetails response) {
                found[0] = response;
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
        await(() -> found[0] != null);
        List<GameGiftDetails.NameBean> gifts = found[0].getName();
        // findFirst().get() throws NoSuchElementException when the game has no gift with that
        // name.
        return gifts.stream().filter(g -> g.getName().equals(name)).findFirst().get();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which the copy buttons are expected to have
        // set.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
