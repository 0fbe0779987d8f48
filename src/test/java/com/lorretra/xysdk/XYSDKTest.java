/*
 * Tests a game's calls into XYSDK against the StandIn server. It covers init with the right and
 * the wrong secret, refusal of login before registration, the download service started by init and
 * the state exit clears, login with a remembered account, and the booking calls. setUp clears the
 * statics Robolectric carries between tests through Game.freshProcess and builds a new game
 * activity. Each SDK answer reaches a listener that puts it into a blocking queue, and await runs
 * the main looper until something arrives.
 */
package com.lorretra.xysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.FunctionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A game's calls into the SDK, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class XYSDKTest {

    private Activity game;

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        // Clears the loading dialog, file provider roots and float window state left by earlier
        // tests before a new activity exists.
        Game.freshProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the SDK has answered, or ten seconds pass. */
    private static <T> T await(BlockingQueue<T> answers) throws InterruptedException {
        // Up to 200 rounds, each idling the main looper so callbacks posted there can run, then
        // polling for 50 ms: about ten seconds before the AssertionError.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer from the SDK");
    }

    private int init(String secret) throws InterruptedException {
        // Capacity 1: a second init code in the same call would make add throw
        // IllegalStateException.
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(1);
        XYSDK.initSDK(game, StandIn.game(secret), new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int code, String msg) {
                codes.add(code);
            }
        }, new LoginCallbackListener() {
            @Override
            public void onLogin(int code, GameUserInfo userInfo) {
            }

            @Override
            public void onLogout(int code, String message) {
            }
        }, 0, null);
        return await(codes);
    }

    @Test
    public void initSdkIsAcceptedOnlyWithTheGamesSecret() throws Exception {
        assertEquals(200, init(StandIn.APP_SECRET));
        assertTrue(XYSDKConfig.isInit);
        // The same process is initialised a second time, now with a wrong secret, and the server's
        // refusal comes back as 201.
        assertEquals(201, init("not-the-secret"));
    }

    @Test
    public void loginIsRefusedUntilTheAccountIsRegistered() throws Exception {
        assertEquals(200, init(StandIn.APP_SECRET));
        // nanoTime modulo 100000 gives up to five digits, e.g. "player4821", so each run is likely
        // to pick an unregistered name.
        String name = "player" + System.nanoTime() % 100000;
        // accountLogin is given the MD5 of the password, while registerAccount below takes the
        // plain "secret1".
        String password = FunctionHelper.get32MD5Str("secret1");

        assertEquals("refused", login(name, password));

        // The register handler runs on its own HandlerThread, so its message is delivered away
        // from the main looper that await idles.
        HandlerThread thread = new HandlerThread("register");
        thread.start();
        BlockingQueue<Integer> registered = new ArrayBlockingQueue<>(1);
        XYSDKInterface.registerAccount(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                registered.add(msg.what);
            }
        }, name, "", "", "secret1");
        // what == 0 is the registration result this test expects to succeed.
        assertEquals(0, (int) await(registered));

        assertEquals("ok", login(name, password));
        // The same name with the MD5 of a different password gets RESULT_RC_ERROR again.
        assertEquals("refused", login(name, FunctionHelper.get32MD5Str("wrong")));
        thread.quit();
    }

    private String login(String name, String password) throws InterruptedException {
        BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
        XYSDKInterface.accountLogin(name, password, new BaseRequestListener<String>() {
            @Override
            public void onSuccess(String data) {
                result.add("ok");
            }

            @Override
            public void onFailure(int errorCode, String errorReason) {
                // RESULT_RC_ERROR, inherited from BaseRequestListener, marks the server's refusal;
                // any other code becomes "failed: " with its reason.
                result.add(errorCode == RESULT_RC_ERROR ? "refused" : "failed: " + errorReason);
            }
        });
        return await(result);
    }

    @Test
    public void initStartsTheDownloadServiceAndExitEndsTheSession() throws Exception {
        Game starSea = new Game(game);
        assertEquals("init 200", starSea.init());
        // Robolectric does not run the service; the test only checks the intent init sent.
        assertEquals(DownloadService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());

        XYSDK.exitSDK(game);
        assertFalse(XYSDKConfig.isInit);
        assertNull(XYSDKConfig.gameParamInfo);
        // Called after exit, showLoginView must start no activity.
        XYSDK.showLoginView(game);
        assertNull("no SDK screen opens after exit", shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void checkLoginTokenSignsInTheRememberedAccountOnlyWhileItsPasswordHolds() throws Exception {
        Game starSea = new Game(game);
        starSea.init();
        // Stores the new name and its MD5 password as the remembered account and turns on
        // auto-login, which checkLoginToken then uses.
        String name = Game.registerAndRemember("secret1");
        XYSDK.checkLoginToken(game);
        assertEquals("login 200 " + name, Game.await(starSea.calls));
        assertTrue(XYSDK.checkLoginStatus());
        assertEquals(name, XYSDK.getUserName());

        // Replacing the remembered password with the MD5 of "changed" makes the server reject the
        // token check, so the status turns false and no login callback is queued.
        com.lorretra.xysdk.tools.AccountManage.setAccountOrder(name, FunctionHelper.get32MD5Str("changed"));
        XYSDK.checkLoginToken(game);
        Game.awaitThat(() -> !XYSDK.checkLoginStatus());
        assertTrue("no login reported", starSea.calls.isEmpty());
    }

    @Test
    public void bookingCallsAnswerTheGamesListener() throws Exception {
        Game starSea = new Game(game);
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);
        // a listener keeps its error state, so each call gets its own, as the market's callers do
        java.util.function.Supplier<BaseRequestListener<Object>> listener = () -> new BaseRequestListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                // ArrayBlockingQueue rejects null, so a null answer is recorded as "none".
                answers.add(data == null ? "none" : data);
            }

            @Override
            public void onFailure(int errorCode, String errorReason) {
                answers.add("failed " + errorCode);
            }
        };
        starSea.init();
        // as the market asks: position 0, 30 games
        XYSDK.getBookingList(game, Game.params(), 0, 30, "1", listener.get());
        // The first answer is the list of open games; the server's data has two of them.
        List<?> open = (List<?>) Game.await(answers);
        assertEquals(2, open.size());
        BookGameBean.BookGameInfo mech = (BookGameBean.BookGameInfo) open.get(0);
        assertEquals("机甲前线", mech.getName());

        XYSDK.bookGame(mech.getId(), listener.get());
        // Booking before any sign-in is refused with RESULT_RC_ERROR.
        assertEquals("failed " + BaseRequestListener.RESULT_RC_ERROR, Game.await(answers));

        // Inits again, registers a new player and signs them in through checkLoginToken, so the
        // next booking is made as a user.
        starSea.signIn();
        XYSDK.bookGame(mech.getId(), listener.get());
        // The answer to a booking is the new user count, e.g. a listed "15" comes back as 16.
        assertEquals(Integer.parseInt(mech.getUsercount()) + 1, Game.await(answers));
        XYSDK.getUserBooked(game, "1", listener.get());
        assertEquals("机甲前线", ((BookGameBean) Game.await(answers)).getApp().get(0).getName());
        XYSDK.getGameBookStatus(game, Game.params(), "1007", "1", "com.standin.mechfront", listener.get());
        // After the booking, the status lookup for these ids reports booking 1.
        assertEquals(1, ((BookGameBean.BookGameInfo) Game.await(answers)).getBooking());
    }
}
