/*
 * Drives the older SDK copy's personal screens (wallet, bills, XY-coin detail, transaction records
 * and levels) under Robolectric, with the StandIn server answering their requests. Before each
 * test, initCopy runs the copy's init on a fresh host activity and waits until it reports success.
 * Most tests then call signIn to give the copy a fresh, logged-in phone account. Each first screen
 * is built by open with the "parent" extra; the screens it starts are taken from its last started
 * intent with Flow.next. Every check polls with until, because the screens fill in from answers
 * that arrive later on the main looper.
 */
package com.lorretra.xymarket.personal;

import static com.lorretra.xysdk.Flow.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.App;
import com.lorretra.xymarket.personal.view.LevelInfoActivity;
import com.lorretra.xymarket.personal.view.MyBillActivity;
import com.lorretra.xymarket.personal.view.MyXYBDetailActivity;
import com.lorretra.xymarket.personal.view.PurseActivity;
import com.lorretra.xymarket.personal.view.TransactionRecordsActivity;
import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.config.XYSDKAccountData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The older SDK copy's own screens, opened with the intents their callers send, set up as the mvp start sets the copy up. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {

    /**
     * The activity the copy was initialised on; every screen opened directly is started from it.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        host = initCopy();
    }

    /** The copy set up on a host activity as the mvp start sets it up, against the stand-in. */
    static Activity initCopy() throws Exception {
        // Must run before initAccount so the copy's requests go to the started server.
        StandIn.use();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous listener can only capture an effectively final local, so the code is
        // collected in a list and until waits for it to become non-empty.
        List<Integer> init = new ArrayList<>();
        PersonalUtils.initAccount(host, App.getGameInfo(), new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int code, String msg) {
                init.add(code);
            }
        }, new LoginCallbackListener() {
            // Left empty because these tests sign in through Flow.signIn rather than the login
            // screen.
            @Override
            public void onLogin(int code, GameUserInfo info) {
            }

            @Override
            public void onLogout(int code, String msg) {
            }
        });
        until(() -> !init.isEmpty());
        // the stand-in takes the copy's own appauth signing
        assertEquals(ResultCode.SUCCESS, (int) init.get(0));
        return host;
    }

    /** A fresh phone account signed in as the login screen that PersonalUtils.showLoginView opens keeps it. */
    static void signIn() throws Exception {
        // Flow.phone builds a "139" number from the clock, so each call registers a new account;
        // signIn registers it with "secret1", logs in with that password's MD5 and stores the
        // account as logged in.
        Flow.signIn(Flow.phone());
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) {
        // setup() takes the screen through create, start and resume, so its onResume loading has
        // begun when this returns.
        return Robolectric.buildActivity(type, new Intent(from, type).putExtra("parent", "account")).setup().get();
    }

    private static String text(Activity screen, int id) {
        // Assumes the id names a TextView; any other view throws ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity screen, int id) {
        // INVISIBLE and GONE both count as not shown.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theWalletShowsTheBalanceAndOpensTheBillsAndTheCoinDetail() throws Exception {
        signIn();
        PurseActivity purse = open(PurseActivity.class, host);
        // The balance loads after the screen opens, so the check waits for the server's value
        // instead of reading it once.
        until(() -> text(purse, R.id.xysdk_coin_text).equals("12.50"));

        purse.findViewById(R.id.xysdk_xybbill).performClick();
        // Flow.next fails unless the last intent purse started is for MyBillActivity.
        MyBillActivity bills = Flow.next(purse, MyBillActivity.class);
        ListView list = bills.findViewById(R.id.xysdk_mybill_list);
        // the first page of the stand-in's XY-coin bills
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

        purse.findViewById(R.id.xysdk_recharge_record).performClick();
        MyXYBDetailActivity detail = Flow.next(purse, MyXYBDetailActivity.class);
        // contains rather than equals, so the detail text may hold more around the amount.
        until(() -> text(detail, R.id.xysdk_detail_xymoney).contains("12.50"));
    }

    @Test
    public void theRmbBillsOfANewAccountShowNoRecords() throws Exception {
        signIn();
        MyBillActivity bills = open(MyBillActivity.class, host);
        bills.findViewById(R.id.xysdk_rmbbill_btn).performClick();
        TransactionRecordsActivity records = Flow.next(bills, TransactionRecordsActivity.class);
        // Both conditions must hold together: the empty-records view is shown and the list is
        // hidden.
        until(() -> shows(records, R.id.xysdk_no_records) && !shows(records, R.id.xysdk_transaction_list));
    }

    @Test
    public void signedOutTheWalletKnowsNoBalance() {
        // No signIn here, so the wallet has no logged-in account to load a balance for and shows
        // the full-width question mark.
        XYSDKAccountData.init();
        PurseActivity purse = open(PurseActivity.class, host);
        until(() -> text(purse, R.id.xysdk_coin_text).equals("？"));
    }

    @Test
    public void theLevelsListTheStandInsTiers() throws Exception {
        signIn();
        LevelInfoActivity levels = open(LevelInfoActivity.class, host);
        ListView list = levels.findViewById(R.id.xysdk_level_list);
        // Waits for the adapter to exist before reading its count, since it is set only once the
        // server's answer arrives.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
    }
}
