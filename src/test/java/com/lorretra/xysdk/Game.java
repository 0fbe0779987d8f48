package com.lorretra.xysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A game (星海远征, app 20001 of the stand-in's data) that embeds the SDK: it inits it and signs a
 * player in as a game does, the answers coming from the stand-in server.
 */
public final class Game {
    public static final String APP_ID = "20001";
    public static final String APP_SECRET = "standin-secret-20001";

    /** The codes the SDK passed to the game's listeners: "init 200", "login 200", "logout 200 SDK_LOGOUT_ACCOUNT". */
    public final BlockingQueue<String> calls = new ArrayBlockingQueue<>(20);
    public final Activity activity;

    public Game(Activity activity) {
        this.activity = activity;
    }

    /**
     * What a new process starts with: Robolectric keeps static fields from test to test, so the
     * loading dialog XYSDK keeps from its first init (bound to an earlier test's activity) is let go,
     * the file provider's roots (an earlier test's storage folder) are read again, and the float
     * window starts unopened.
     */
    public static void freshProcess() throws ReflectiveOperationException {
        java.lang.reflect.Field dialog = XYSDK.class.getDeclaredField("loading_dialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        com.lorretra.xysdk.config.XYSDKConfig.floatWindowServiceRunning = false;
        com.lorretra.xysdk.view.FloatWindowManager.isSystemDialogShown = false;
        com.lorretra.xysdk.view.FloatWindowManager.initFloatWindowManager();
    }

    public static GameParamInfo params() {
        GameParamInfo info = new GameParamInfo();
        info.setAppid(APP_ID);
        info.setAppsecret(APP_SECRET);
        return info;
    }

    /** Runs the main looper until an answer comes, or ten seconds pass. */
    public static <T> T await(BlockingQueue<T> answers) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer from the SDK");
    }

    /** Runs the main looper until done holds, or ten seconds pass. */
    public static void awaitThat(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("the SDK did not get there");
        }
    }

    public String init() throws InterruptedException {
        XYSDK.initSDK(activity, params(), new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int code, String msg) {
                calls.add("init " + code);
            }
        }, new LoginCallbackListener() {
            @Override
            public void onLogin(int code, GameUserInfo userInfo) {
                calls.add("login " + code + " " + userInfo.getUsername());
            }

            @Override
            public void onLogout(int code, String message) {
                calls.add("logout " + code + " " + message);
            }
        }, 0, null);
        return await(calls);
    }

    /** Registers a new account on the stand-in and keeps it as the SDK's remembered login. */
    public static String registerAndRemember(String password) throws InterruptedException {
        String name = "player" + System.nanoTime() % 1000000;
        HandlerThread thread = new HandlerThread("register");
        thread.start();
        BlockingQueue<Integer> registered = new ArrayBlockingQueue<>(1);
        XYSDKInterface.registerAccount(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                registered.add(msg.what);
            }
        }, name, "", "", password);
        await(registered);
        thread.quit();
        AccountManage.setAccountOrder(name, FunctionHelper.get32MD5Str(password));
        AccountManage.setAccountAutoLogin();
        return name;
    }

    /** Inits the SDK and signs a freshly registered player in through checkLoginToken; returns the name. */
    public String signIn() throws InterruptedException {
        init();
        String name = registerAndRemember("secret1");
        XYSDK.checkLoginToken(activity);
        await(calls);
        return name;
    }
}
