package com.lorretra.xymarket.mobile.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.lorretra.xymarket.mobile.App;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the market screen tests: wait for the stand-in's answers, read what is on screen. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds, or ten seconds pass. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Sets the SDK up with the market's app id and secret, as MainActivity's presenter does at start. */
    static void initSdk() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK keeps its loading dialog in a static field, bound to the first caller's window;
        // each test starts as a fresh app does, without one.
        java.lang.reflect.Field loading = XYSDK.class.getDeclaredField("loading_dialog");
        loading.setAccessible(true);
        loading.set(null, null);
        int[] code = {0};
        XYSDK.initSDK(host, App.getGameInfo(), new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int state, String msg) {
                code[0] = state;
            }
        }, new LoginCallbackListener() {
            @Override
            public void onLogin(int state, GameUserInfo info) {
            }

            @Override
            public void onLogout(int state, String msg) {
            }
        }, XYSDKConfig.XYSDK_MARKET_1, null);
        await("SDK init", () -> code[0] == 200);
        XYSDKConfig.isLogin = false;
    }

    /**
     * Registers a new account with the stand-in and signs it in, keeping what the market's login
     * page keeps on success (the account, the user's data, the login state).
     */
    public static String signIn() throws Exception {
        String name = "player" + System.nanoTime() % 1000000;
        String password = FunctionHelper.get32MD5Str("secret1");
        HandlerThread thread = new HandlerThread("register");
        thread.start();
        int[] registered = {-1};
        XYSDKInterface.registerAccount(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                registered[0] = msg.what;
            }
        }, name, "", "", "secret1");
        await("registered", () -> registered[0] == 0);
        thread.quit();
        String[] answer = {null};
        XYSDKInterface.accountLogin(name, password, new BaseRequestListener<String>() {
            @Override
            public void onSuccess(String json) {
                answer[0] = json;
            }
        });
        await("signed in", () -> answer[0] != null);
        XYSDKConfig.syncBaseInfo(new JSONObject(answer[0]));
        AccountManage.setAccountOrder(name, password);
        XYSDKConfig.isLogin = true;
        return name;
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
