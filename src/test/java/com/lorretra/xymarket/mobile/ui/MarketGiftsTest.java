package com.lorretra.xymarket.mobile.ui;

import static com.lorretra.xymarket.mobile.ui.Screens.await;
import static com.lorretra.xymarket.mobile.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.ui.activity.GameGiftsActivity;
import com.lorretra.xymarket.mobile.ui.activity.GiftAndTicketActivity;
import com.lorretra.xymarket.mobile.ui.activity.GiftEventActivity;
import com.lorretra.xymarket.mobile.ui.activity.GiftsGameActivity;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.bean.TicketResult;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.StandInData;

/** Gifts and vouchers: the welfare tab's "more", voucher events, and claims through the SDK's dialog. */
@RunWith(RobolectricTestRunner.class)
public class MarketGiftsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        Screens.initSdk();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist when a test
     * looks them up.
     */
    private static <T extends FragmentActivity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView list(FragmentActivity page, int id) {
        return page.findViewById(id);
    }

    /**
     * Gives -1 while the list has no adapter, so a wait for any row count cannot pass before the
     * adapter is set.
     */
    private static int rows(RecyclerView rcv) {
        return rcv.getAdapter() == null ? -1 : rcv.getAdapter().getItemCount();
    }

    /**
     * Waits for both the fragment and its view, because the fragment can be found before its view
     * exists and getView() would then return null.
     */
    private static View claimDialog(FragmentActivity page) throws InterruptedException {
        await("claim dialog", () -> page.getSupportFragmentManager().findFragmentByTag("gift_code") != null
                && page.getSupportFragmentManager().findFragmentByTag("gift_code").getView() != null);
        return page.getSupportFragmentManager().findFragmentByTag("gift_code").getView();
    }

    /** The code of the captcha the claim dialog shows, as the stand-in keeps it. */
    private static String captcha(FragmentActivity page) throws Exception {
        // StandIn.use() returns the running server, and StandInData looks up the code it issued
        // for this dialog's captcha.
        return StandInData.captcha(StandIn.use(), page.getSupportFragmentManager().findFragmentByTag("gift_code"));
    }

    /** The text of the SDK's latest tip, "" when the latest dialog is another. */
    private static String tip() {
        // The latest dialog may be one without tv_text, such as the claim dialog or a notice,
        // which is why the result falls back to the empty string.
        TextView text = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_text);
        return text == null ? "" : text.getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void welfareMoreListsTheGamesWithTheirGifts() throws Exception {
        GiftsGameActivity page = open(GiftsGameActivity.class, new Intent(app, GiftsGameActivity.class));
        await("games with gifts", () -> rows(list(page, R.id.rcv_game)) == 3);
        List<String> shown = texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("星海远征", "星海新手礼包", "星海充值礼包", "剑影江湖", "江湖入门礼包")));
    }

    @Test
    public void welfareMorePagesOnFromTheLastLoadedGame() throws Exception {
        JsonObject data = StandInData.of(StandIn.use());
        JsonArray games = data.getAsJsonArray("games"), gifts = data.getAsJsonArray("gifts");
        // Deep copies are saved so finally can put back the original arrays even when a wait
        // fails.
        JsonArray savedGames = games.deepCopy(), savedGifts = gifts.deepCopy();
        try {
            // 13 more games with a gift each (the codes of gift 801): 16 with gifts, more than a page of 15
            for (int i = 0; i < 13; i++) {
                JsonObject game = games.get(0).getAsJsonObject().deepCopy(), gift = gifts.get(0).getAsJsonObject().deepCopy();
                // The new games get ids "200" for i = 0 through "2012" for i = 12, and each copied
                // gift points at its own game's id.
                game.addProperty("id", "20" + i);
                gift.addProperty("game", "20" + i);
                games.add(game);
                gifts.add(gift);
            }
            GiftsGameActivity page = open(GiftsGameActivity.class, new Intent(app, GiftsGameActivity.class));
            RecyclerView rcv = list(page, R.id.rcv_game);
            // A page holds 15 games, and scrolling to row 14, the last one loaded, makes the list
            // load the next page.
            await("first page", () -> rows(rcv) == 15);
            rcv.scrollToPosition(14);
            await("next page", () -> rows(rcv) > 15);
            // Exactly 16 rows: the second page holds only the one game left over.
            assertEquals(16, rows(rcv));
        } finally {
            data.add("games", savedGames);
            data.add("gifts", savedGifts);
        }
    }

    @Test
    public void aVoucherEventOfABannerShowsItsGamesAndItsNotice() throws Exception {
        // as a "gameticket" banner or popup ad opens it: the topic id as a String
        GiftEventActivity page = open(GiftEventActivity.class, new Intent(app, GiftEventActivity.class).putExtra("category", "2"));
        await("event", () -> rows(list(page, R.id.rcv_game)) == 1);
        assertEquals("三国名将季", text(page.getWindow().getDecorView(), R.id.tv_title_bar));
        assertTrue(texts(list(page, R.id.rcv_game)).containsAll(List.of("三国战略", "一键领取", "满100元可用")));

        // The rules dialog is read right after the click, with no wait, since the click shows it
        // at once.
        page.findViewById(R.id.tv_title).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("活动规则", text(notice.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("新用户专享，领取后七日内有效", text(notice.getWindow().getDecorView(), R.id.tv_desc));
    }

    @Test
    public void claimingAllVouchersOfAnEventGameOffersItsDownloadAndTurnsTheButtonToUse() throws Exception {
        // Signed in first, so the click opens the claim dialog instead of the login page.
        Screens.signIn();
        GiftEventActivity page = open(GiftEventActivity.class, new Intent(app, GiftEventActivity.class).putExtra("category", "1"));
        RecyclerView games = list(page, R.id.rcv_game);
        // Both the adapter count and the attached children are awaited, because getChildAt only
        // sees rows that have been laid out.
        await("event", () -> rows(games) == 2 && games.getChildCount() == 2);
        TextView get = games.getChildAt(0).findViewById(R.id.tv_get);
        assertEquals("一键领取", get.getText().toString());

        get.performClick();
        View dialog = claimDialog(page);
        assertEquals("极速飞车代金券", text(dialog, R.id.tv_name));
        assertEquals("本次可领取1张代金券", text(dialog, R.id.tv_date));
        // Submitted with nothing typed in, unlike the gift claim further down, and the claim still
        // succeeds.
        dialog.findViewById(R.id.btn_submit).performClick();
        await("claimed", () -> "已领取成功".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title)));
        // After the claim the event reloads, and the first game's button text changes.
        await("event reloaded", () -> "去使用".equals(((TextView) games.getChildAt(0).findViewById(R.id.tv_get)).getText().toString()));
    }

    @Test
    public void anEventGamesVouchersPageListsThemAndClaimsThemOnceSignedIn() throws Exception {
        // Not signed in yet, so the first press of the get button must start LoginActivity.
        GiftEventActivity event = open(GiftEventActivity.class, new Intent(app, GiftEventActivity.class).putExtra("category", "1"));
        RecyclerView games = list(event, R.id.rcv_game);
        await("event", () -> games.getChildCount() == 2);
        games.getChildAt(1).findViewById(R.id.tv_more).performClick();
        Intent more = shadowOf(event).getNextStartedActivity();

        // The intent that the second game's more button started is opened as that game's vouchers
        // page.
        GameGiftsActivity page = open(GameGiftsActivity.class, more);
        assertEquals("竞速季点券", text(page.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("星海远征", text(page.getWindow().getDecorView(), R.id.tv_app_name));
        assertEquals(1, rows(list(page, R.id.rcv)));
        page.findViewById(R.id.tv_get).performClick();
        assertEquals("com.lorretra.xymarket.mobile.ui.activity.LoginActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Screens.signIn();
        page.findViewById(R.id.tv_get).performClick();
        claimDialog(page).findViewById(R.id.btn_submit).performClick();
        // Flow.shown is polled for the SDK's success tip for one voucher.
        await("claimed", () -> com.lorretra.xysdk.Flow.shown("成功领取1张点券"));
    }

    @Test
    public void anEventGamesClaimAllOffersOnlyTheVouchersNotYetTaken() throws Exception {
        Screens.signIn();
        // one of 三国战略's four vouchers taken before, in a game's SDK
        boolean[] taken = {false};
        XYSDKInterface.requestTicket("903", "20005", new BaseRequestListener<TicketResult>() {
            @Override
            public void onSuccess(TicketResult result) {
                taken[0] = true;
            }
        });
        await("taken", () -> taken[0]);
        GiftEventActivity event = open(GiftEventActivity.class, new Intent(app, GiftEventActivity.class).putExtra("category", "2"));
        RecyclerView games = list(event, R.id.rcv_game);
        await("event", () -> games.getChildCount() == 1);
        games.getChildAt(0).findViewById(R.id.tv_more).performClick();
        GameGiftsActivity page = open(GameGiftsActivity.class, shadowOf(event).getNextStartedActivity());
        // All four vouchers are listed, but the claim dialog offers three, the number not yet
        // taken.
        assertEquals(4, rows(list(page, R.id.rcv)));
        page.findViewById(R.id.tv_get).performClick();
        assertEquals("本次可领取3张代金券", text(claimDialog(page), R.id.tv_date));
    }

    /**
     * Built like the detail page's more intent for game 1001, and it waits until both gift rows
     * are laid out.
     */
    private GiftAndTicketActivity giftsOfStarsea() throws InterruptedException {
        // as the detail page's "more" opens it: gifts mode with the detail's game
        AppBean.AppInfo game = new AppBean.AppInfo();
        game.setId("1001");
        game.setFrom("market");
        game.setAppid("20001");
        game.setName("星海远征");
        Intent intent = new Intent(app, GiftAndTicketActivity.class).putExtra("mode", GiftAndTicketActivity.VIEW_MODE_GIFT).putExtra("INFO", game);
        GiftAndTicketActivity page = open(GiftAndTicketActivity.class, intent);
        await("gifts", () -> list(page, R.id.rcv).getChildCount() == 2);
        return page;
    }

    @Test
    public void aGiftCodeIsClaimedWithTheCaptchaAndASecondClaimIsAlreadyGot() throws Exception {
        Screens.signIn();
        // Two pages are opened before the claim; stale keeps the list as it was first loaded and
        // is used at the end.
        GiftAndTicketActivity stale = giftsOfStarsea();
        GiftAndTicketActivity page = giftsOfStarsea();
        TextView get = list(page, R.id.rcv).getChildAt(0).findViewById(R.id.tv_get);
        assertEquals("领取", get.getText().toString());

        get.performClick();
        View dialog = claimDialog(page);
        assertEquals("星海远征 — 星海新手礼包", text(dialog, R.id.tv_name));
        dialog.findViewById(R.id.btn_submit).performClick();
        // The tip is read with no wait, so an empty code is refused as soon as submit is pressed.
        assertEquals("请输入验证码", tip());

        // a code other than the image's is refused; the dialog then shows a new image, whose code claims the gift
        EditText code = dialog.findViewById(R.id.et_code);
        code.setText("abcd");
        dialog.findViewById(R.id.btn_submit).performClick();
        await("refused", () -> "验证码错误，请重试".equals(tip()));
        // Read after the refusal, captcha() returns the code of the new image.
        code.setText(captcha(page));
        dialog.findViewById(R.id.btn_submit).performClick();
        // After the claim, the code field holds the gift code and the submit button switches to
        // copying it.
        await("code", () -> "STAR-0001".equals(code.getText().toString()));
        assertEquals("复制礼包码", text(dialog, R.id.btn_submit));
        // The page sets RESULT_REFRESH_GIFT as its result once a gift is claimed.
        assertEquals(GiftAndTicketActivity.RESULT_REFRESH_GIFT, shadowOf(page).getResultCode());
        await("list reloaded", () -> "复制".equals(((TextView) list(page, R.id.rcv).getChildAt(0).findViewById(R.id.tv_get)).getText().toString()));

        // the page opened before the claim still offers it: the stand-in answers that it was got
        list(stale, R.id.rcv).getChildAt(0).findViewById(R.id.tv_get).performClick();
        View again = claimDialog(stale);
        ((EditText) again.findViewById(R.id.et_code)).setText(captcha(stale));
        again.findViewById(R.id.btn_submit).performClick();
        await("already got", () -> "您已领取过该礼包".equals(tip()));
        // After the refusal, the dialog's button shows the claim label again.
        assertEquals("领取礼包", text(again, R.id.btn_submit));
    }
}
