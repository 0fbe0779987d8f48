package com.lorretra.xysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.MResource;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

/** The SDK's user centre, opened as a game opens it, with a fresh account of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private Activity game;
    private String name;

    @Before
    public void setUp() throws Exception {
        game = Flow.game(new ArrayList<>());
        // a phone account, as the centre's header shows the phone's accounts
        name = Flow.phone();
        Flow.signIn(name);
    }

    private static Object await(BlockingQueue<Object> answers) throws InterruptedException {
        return until(() -> answers.poll());
    }

    /** Runs the main looper until what gives non-null (the network answers on other threads), or ten seconds pass. */
    private static <T> T until(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T answer = what.get();
            if (answer != null) {
                return answer;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing came");
    }

    /** The activity the game's call started. */
    private <A extends Activity> A started(Class<A> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every text shown under view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static String screen(Activity activity) {
        return String.join("|", texts(activity.getWindow().getDecorView()));
    }

    private static void shows(Activity activity, String text) throws InterruptedException {
        try {
            until(() -> screen(activity).contains(text) ? text : null);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + screen(activity));
        }
    }

    /** Clicks the view named id (looked up by name, as the SDK does) under the activity's window. */
    private static void click(Activity activity, String id) {
        View view = activity.getWindow().getDecorView().findViewById(MResource.getWidgetId(activity, id));
        assertNotNull("no " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back from the top page, then the page behind id again (back's remove has run before the click). */
    private static void reopen(Activity centre, String id) {
        centre.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(centre, id);
    }

    /** Calls an XYSDKInterface action with a listener and waits for its answer. */
    private static Object ask(java.util.function.Consumer<BaseRequestListener<Object>> action) throws InterruptedException {
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        action.accept(new BaseRequestListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                answers.add("ok");
            }

            @Override
            public void onFailure(int errorCode, String errorReason) {
                answers.add(errorReason);
            }
        });
        return await(answers);
    }

    /** The image code the stand-in keeps for the captcha session. */
    private static String captcha(String session) {
        try {
            return stub.StandInData.captcha(StandIn.use(), session);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeMenuOpensItsPagesWithTheAccountsData() throws Exception {
        assertEquals("ok", ask(l -> XYSDKInterface.requestTicket("901", "20001", l)));
        assertEquals("ok", ask(l -> XYSDKInterface.requestGiftCode("803", captcha("s1"), "s1", "20002", l)));
        XYSDK.showUserView(game, (String) null);
        FragmentActivity centre = started(com.lorretra.xysdk.activity.SdkUserCenterActivity.class);
        shows(centre, "VIP3");

        click(centre, "ll_coupons");
        shows(centre, "满30减5-星海远征通用");
        centre.onBackPressed();
        click(centre, "ll_gift");
        shows(centre, "江湖入门礼包");
        shows(centre, "江湖入门礼包|2099-12-31 到期|复制");
        centre.onBackPressed();
        click(centre, "ll_event");
        shows(centre, "周末双倍经验");
        centre.onBackPressed();
        click(centre, "ll_msg");
        shows(centre, "会员升级|2024-06-03 15:33|恭喜您升级为VIP3");
        centre.onBackPressed();
        // both bill lists are asked for at once; the RMB bills' answer (none) is held until the
        // XY-coin rows are shown, and landing then leaves them with no message over them
        stub.StandInServer server = StandIn.use();
        stub.StandInData.hold(server, "paymentrecord");
        click(centre, "ll_bill");
        shows(centre, "购买钻石x30-星海远征");
        stub.StandInData.hold(server, null);
        androidx.fragment.app.Fragment bills = page(centre, com.lorretra.xysdk.ui.fragment.SdkBillFragment.class);
        until(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(bills, "bLoadingRMB") ? null : true);
        assertFalse(screen(centre), screen(centre).contains("暂无账单记录"));
        assertFalse(bills.getView().findViewById(MResource.getWidgetId(centre, "loading_view")).isShown());
        // the XY-coin bills come five to a page; reaching the end of the list asks for the rest
        androidx.recyclerview.widget.RecyclerView xyb = centre.findViewById(MResource.getWidgetId(centre, "rcv_xyb_bill"));
        assertEquals(5, xyb.getAdapter().getItemCount());
        xyb.scrollToPosition(4);
        until(() -> xyb.getAdapter().getItemCount() == 6 ? true : null);
        // opened again, the page keeps the six bills
        reopen(centre, "ll_bill");
        assertEquals(6, xyb.getAdapter().getItemCount());
        shows(centre, "购买钻石x30-星海远征");
        click(centre, "tv_rmb_bill");
        shows(centre, "暂无账单记录");
    }

    @Test
    public void vipPageShowsTheTierAndPointsConvertOnlyWhatTheAccountHolds() throws Exception {
        XYSDK.showUserView(game, (String) null);
        FragmentActivity centre = started(com.lorretra.xysdk.activity.SdkUserCenterActivity.class);
        shows(centre, "VIP3");
        click(centre, "ll_vip");
        shows(centre, "普通会员");
        // the page then scrolls to the group of the account's level: level 3 lies in levels 1-6
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        shows(centre, "VIP 1-6|当前等级|白银会员");
        click(centre, "ll_points");
        shows(centre, "我的积分|350");
        shows(centre, "100 积分 = 1逍遥币");
    }

    @Test
    public void pointsConvertOnlyWholeCoinsTheAccountHolds() throws Exception {
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        for (String points : new String[]{"400", "150", "300"}) {
            XYSDKInterface.doExchangePoints(points, new BaseRequestListener<com.lorretra.xysdk.bean.AccountResultBean>() {
                @Override
                public void onSuccess(com.lorretra.xysdk.bean.AccountResultBean data) {
                    answers.add(data.getRc());
                }
            });
            // 350 held: more is refused (rc 3, over the limit), and so is a part of a coin
            assertEquals(points.equals("300") ? 0 : 3, await(answers));
        }
        assertEquals(50, com.lorretra.xysdk.config.XYSDKAccountData.points);
    }

    @Test
    public void theCentresEntriesOpenWhenItsAccountInfoCannotBeRead() throws Exception {
        // the account info's answer is no JSON (a web page)
        String accountInfo = XYSDKConfig.getXYAccountInfoURL;
        XYSDKConfig.getXYAccountInfoURL = StandIn.use().baseUrl() + "pages/summer.html";
        XYSDKAccountData.updateAccountFlag = true;
        try {
            XYSDK.showUserView(game, (String) null);
            FragmentActivity centre = started(com.lorretra.xysdk.activity.SdkUserCenterActivity.class);
            View vip = centre.findViewById(MResource.getWidgetId(centre, "ll_vip"));
            until(() -> vip.hasOnClickListeners() ? vip : null);
        } finally {
            XYSDKConfig.getXYAccountInfoURL = accountInfo;
        }
    }

    @Test
    public void homeShowsTheAccountAndItsVipLevel() throws Exception {
        XYSDK.showUserView(game, (String) null);
        org.robolectric.android.controller.ActivityController<com.lorretra.xysdk.activity.SdkUserCenterActivity> turned =
                Robolectric.buildActivity(com.lorretra.xysdk.activity.SdkUserCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        FragmentActivity centre = turned.get();
        shows(centre, "VIP3");
        assertTrue(screen(centre), screen(centre).contains(name.substring(0, 3) + "****" + name.substring(7)));
        // turned (rotated), the centre shows its home once, and its pages still open and close
        centre = turned.recreate().get();
        shows(centre, "VIP3");
        assertEquals("home pages", 1, centre.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.lorretra.xysdk.ui.fragment.SdkUserCenterFragment).count());
        click(centre, "ll_coupons");
        shows(centre, "优惠券");
        centre.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen(centre), screen(centre).contains("优惠券"));
    }

    @Test
    public void vipRulesPrivilegeDetailAndPointsHistory() throws Exception {
        XYSDK.showUserView(game, (String) null);
        FragmentActivity centre = started(com.lorretra.xysdk.activity.SdkUserCenterActivity.class);
        shows(centre, "VIP3");
        click(centre, "ll_vip");
        shows(centre, "普通会员");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        shows(centre, "白银会员");
        // the rebate privilege of the tier opens its detail at the account's level
        androidx.recyclerview.widget.RecyclerView features = centre.findViewById(MResource.getWidgetId(centre, "rcv_feature"));
        features.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment detail = (androidx.fragment.app.DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("common_vip");
        assertEquals("[充值返利 VIP3, 逍遥币, VIP1及以上会员充值逍遥币时，可享受额外的逍遥币赠送，返利最高可达4%, +2%, ]",
                texts(detail.getDialog().getWindow().getDecorView()).toString());
        detail.dismiss();
        click(centre, "tv_rule");
        shows(centre, "等级|经验|礼包|点券|返利|VIP 0|0|无|0|无|VIP 1|100|2元|1|1%");
        centre.onBackPressed();
        click(centre, "ll_points");
        shows(centre, "我的积分|350");
        click(centre, "tv_bill");
        shows(centre, "签到|2024-06-03");
        // the list's end in view asks for no page past the last, and opened again the page keeps
        // its rows: each record once, with no loading view over them
        View history = page(centre, com.lorretra.xysdk.ui.fragment.SdkUserPointsBillFragment.class).getView();
        com.lorretra.xysdk.view.LoadRecyclerView points = history.findViewById(Flow.id("rcv_coupons"));
        for (int open = 0; open < 2; open++) {
            points.scrollBy(0, 10_000);
            points.onScrolled(0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(history.findViewById(Flow.id("loading_view")).isShown());
            assertEquals("[充值赠送, 签到]", ((com.lorretra.xysdk.ui.adapter.RcvPointsAdapter) points.getAdapter()).getLstData()
                    .stream().map(r -> r.getEventtype()).collect(java.util.stream.Collectors.toList()).toString());
            assertEquals(1, points.getItemDecorationCount());
            reopen(centre, "tv_bill");
        }
    }

    @Test
    public void topUpOffersTheStandInsAmountsAndTheMonthlyCardOpensItsPage() throws Exception {
        XYSDK.showUserView(game, (String) null);
        FragmentActivity centre = started(com.lorretra.xysdk.activity.SdkUserCenterActivity.class);
        shows(centre, "VIP3");
        click(centre, "ll_pay");
        // the amounts with the level's 2% rebate and the first top-up's extra coin (a tile without a
        // first-pay mark of its own shows 首充 in its rebate tag), and the balance
        shows(centre, "+2%|首充|6|6 + 1.12|逍遥币|首充|30|30 + 1.6|逍遥币");
        shows(centre, "XY币余额：|12.5");

        XYSDK.showUserView(game, com.lorretra.xysdk.ui.fragment.SdkUserCenterFragment.USE_MONTHLY_CARD_VIEW);
        FragmentActivity card = started(com.lorretra.xysdk.activity.SdkUserCenterActivity.class);
        android.webkit.WebView web = card.findViewById(MResource.getWidgetId(card, "web_view"));
        assertEquals(StandIn.use().baseUrl() + "event/monthlyCard.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void oldCentreShowsItsTabsAndTheUserTabsPages() throws Exception {
        XYSDK.showUserView(game);
        FragmentActivity centre = started(com.lorretra.xysdk.activity.SdkCenterActivity.class);
        // the tabs (recharge while the app's switches leave it open), each with its data
        shows(centre, "我的|福利|充值|消息|下载");
        shows(centre, "会员中心|幸运抽奖|手机号|" + name.substring(0, 3) + "****" + name.substring(7));
        shows(centre, "夏日狂欢|2024-06-01 - 2100-01-01|活动期间充值返利|参与");
        shows(centre, "20.4币|( 20元 )|+2.0%");
        shows(centre, "欢迎加入");
        click(centre, "container_bill");
        shows(centre, "充值|星海远征|2024-06-02 03:46:40|+10");
        centre.onBackPressed();
        click(centre, "container_coupons");
        shows(centre, "我的点券|暂无点券");
        centre.onBackPressed();
        click(centre, "container_member");
        shows(centre, "会员中心|1. 充值1元获得10点成长值");
        click(centre, "btn_credits_exchange");
        shows(centre, "积分兑换|350");

        // with recharge closed by the app's switches the centre has no recharge tab
        XYSDKConfig.syncFtInfo(new JSONObject("{\"ft\":1}"));
        XYSDK.showUserView(game);
        FragmentActivity closed = started(com.lorretra.xysdk.activity.SdkCenterActivity.class);
        shows(closed, "我的|福利|消息|下载");
    }

    @Test
    public void couponsListAndCountOnlyTheValidTicketsTheHistoryTheExpiredOnes() throws Exception {
        // 901 runs to 2100, 907 ended at the start of 2024: the stand-in answers it only to type=invalid
        assertEquals("ok", ask(l -> XYSDKInterface.requestTicket("901", "20001", l)));
        assertEquals("ok", ask(l -> XYSDKInterface.requestTicket("907", "20008", l)));
        XYSDK.showUserView(game, (String) null);
        FragmentActivity centre = started(com.lorretra.xysdk.activity.SdkUserCenterActivity.class);
        shows(centre, "VIP3");
        click(centre, "ll_coupons");
        shows(centre, "优惠券|5||满30元可用|满30减5-星海远征通用||有效期至：2100-01-01 00:00");
        assertFalse(screen(centre).contains("仙途问道"));

        XYSDK.showUserView(game);
        FragmentActivity account = started(com.lorretra.xysdk.activity.SdkCenterActivity.class);
        shows(account, "我的点券|1张");
        // the count left the coupons with the account: its 我的点券 shows them at once, with no loading cover
        click(account, "container_coupons");
        shows(account, "满30减5-星海远征通用");
        View mine = account.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.lorretra.xysdk.ui.fragment.CouponsFragment).findFirst().get().getView();
        assertFalse("加载中… over the coupons", mine.findViewById(Flow.id("loading_view")).isShown());

        // the older coupons screen (as the float menu opens it) leads to the history of the expired ones
        Intent fromMenu = new Intent(game, com.lorretra.xysdk.view.CouponsActivity.class).putExtra("parent", "floating");
        Activity coupons = Robolectric.buildActivity(com.lorretra.xysdk.view.CouponsActivity.class, fromMenu).setup().get();
        click(coupons, "xysdk_coupons_history");
        Activity history = Robolectric.buildActivity(com.lorretra.xysdk.view.CouponsHistoryActivity.class,
                shadowOf(coupons).getNextStartedActivity()).setup().get();
        android.widget.GridView list = history.findViewById(MResource.getWidgetId(history, "xysdk_coupons_list"));
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 ? true : null);
        assertEquals("[￥3.00, 消费满20.00元可使用, 满20减3-仙途问道, 有效期至2023-12-31]", texts(list.getAdapter().getView(0, null, list)).toString());
    }

    @Test
    public void aClaimedGiftOpensItsCodeInTheGiftDialog() throws Exception {
        assertEquals("ok", ask(l -> XYSDKInterface.requestGiftCode("803", captcha("s1"), "s1", "20002", l)));
        XYSDK.showUserView(game, (String) null);
        FragmentActivity centre = started(com.lorretra.xysdk.activity.SdkUserCenterActivity.class);
        shows(centre, "VIP3");
        click(centre, "ll_gift");
        shows(centre, "江湖入门礼包|2099-12-31 到期|复制");
        androidx.recyclerview.widget.RecyclerView gifts = centre.findViewById(MResource.getWidgetId(centre, "rcv_coupons"));
        gifts.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("gift_code");
        // GiftAndTicketFragment with the claimed gift: its code in place of the captcha, the button copying it
        assertEquals("[礼包详情, 剑影江湖 — 江湖入门礼包, 使用期限：2099-12-31, 礼包内容, 银两x5000,回春丹x10, 使用方法, 背包-礼包码, SWORD-0001, 复制礼包码]",
                texts(dialog.getDialog().getWindow().getDecorView()).toString());
    }

    @Test
    public void giftsPageClaimsAllThenListsEachGiftOnceOnEveryOpen() throws Exception {
        // 星海远征, the stand-in's app with gifts
        new com.lorretra.xysdk.Game(game).init();
        Flow.signIn(Flow.phone());
        XYSDK.showUserView(game, (String) null);
        FragmentActivity centre = started(com.lorretra.xysdk.activity.SdkUserCenterActivity.class);
        shows(centre, "VIP3");
        click(centre, "ll_gift");
        shows(centre, "星海新手礼包");
        View page = page(centre, com.lorretra.xysdk.ui.fragment.SdkUserGiftsFragment.class).getView();
        com.lorretra.xysdk.view.LoadRecyclerView gifts = page.findViewById(Flow.id("rcv_coupons"));
        // the page opens on the 全部 list with 全部 drawn as the picked tab
        assertEquals(0xFFFFFFFF, ((TextView) page.findViewById(Flow.id("tv_all"))).getCurrentTextColor());
        assertEquals(0xFFAAAAAA, ((TextView) page.findViewById(Flow.id("tv_get"))).getCurrentTextColor());
        View claimAll = page.findViewById(Flow.id("tv_gift"));
        click(centre, "tv_gift");
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("gift_code");
        assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).contains("本次可领取2个礼包"));
        // claimed with the image's code, the page empties its list and asks for the app's gifts, then
        // for the gift bag; while each is out (the stand-in held), the list's end is brought into
        // view, which asks for nothing more
        stub.StandInServer server = StandIn.use();
        ((android.widget.EditText) dialog.getView().findViewById(Flow.id("et_code"))).setText(stub.StandInData.captcha(server, dialog));
        dialog.getView().findViewById(Flow.id("btn_submit")).performClick();
        int asked = 0;
        for (int i = 0; i < 500 && asked < 2; i++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                synchronized (server) {
                    shadowOf(Looper.getMainLooper()).idle();
                    // the app's gifts are out once the list is emptied, the bag once they came (all
                    // claimed, the claim-all button goes)
                    int now = asked == 0 && gifts.getAdapter().getItemCount() == 0 ? 1 : asked == 1 && !claimAll.isShown() ? 2 : asked;
                    if (now > asked) {
                        asked = now;
                        gifts.scrollBy(0, 10_000);
                        gifts.onScrolled(0, 0);
                    }
                }
            }
            Thread.sleep(20);
        }
        assertEquals(2, asked);
        shows(centre, "复制");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        List<String> listed = eachGiftOnce(centre, gifts);
        assertTrue(listed.toString(), listed.contains("星海新手礼包"));

        // shown again twice in the same centre, the page keeps its list without asking past the
        // gift bag's end, and its title sits where it did, below the status bar
        int top = page.getPaddingTop();
        for (int open = 0; open < 2; open++) {
            reopen(centre, "ll_gift");
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(listed, eachGiftOnce(centre, gifts));
            assertFalse(page.findViewById(Flow.id("loading_view")).isShown());
            assertEquals(top, page(centre, com.lorretra.xysdk.ui.fragment.SdkUserGiftsFragment.class).getView().getPaddingTop());
        }
    }

    /** The gifts' names in the 全部 tab, after checking that both tabs list each gift once. */
    private static List<String> eachGiftOnce(FragmentActivity centre, com.lorretra.xysdk.view.LoadRecyclerView gifts) {
        List<String> all = null;
        for (String tab : new String[]{"tv_get", "tv_all"}) {
            click(centre, tab);
            all = ((com.lorretra.xysdk.ui.adapter.RcvGiftsAdapter) gifts.getAdapter()).getLstData()
                    .stream().map(g -> g.getGiftsName()).collect(java.util.stream.Collectors.toList());
            assertEquals(tab, all.stream().distinct().collect(java.util.stream.Collectors.toList()), all);
        }
        return all;
    }

    private static androidx.fragment.app.Fragment page(FragmentActivity centre, Class<?> type) {
        return centre.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }
}
