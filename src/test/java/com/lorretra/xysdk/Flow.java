package com.lorretra.xysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.tools.MResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A user's steps through the account screens: a game that inits the SDK, typing, clicks, waiting for the stand-in. */
public final class Flow {

    private Flow() {
    }

    /** A game that has initialised the SDK against the stand-in; its login callbacks go to events ("login:200:name", "logout:200"). */
    public static Activity game(List<String> events) throws Exception {
        StandIn.use();
        // XYSDK keeps its loading dialog, made for the first game that inits it, in a static field:
        // each test's game gets its own, and leaves none behind for the next test
        java.lang.reflect.Field loading = XYSDK.class.getDeclaredField("loading_dialog");
        loading.setAccessible(true);
        loading.set(null, null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        XYSDK.initSDK(game, StandIn.game(StandIn.APP_SECRET), new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int code, String msg) {
                events.add("init:" + code);
            }
        }, new LoginCallbackListener() {
            @Override
            public void onLogin(int code, GameUserInfo info) {
                events.add("login:" + code + ":" + (info == null ? "" : info.getUsername()));
            }

            @Override
            public void onLogout(int code, String message) {
                events.add("logout:" + code);
            }
        }, 0, null);
        until(() -> events.contains("init:200"));
        loading.set(null, null);
        return game;
    }

    /** Runs the main looper, moving its clock on, until done holds or 300 looks and 15 s have passed. */
    public static void until(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15_000;
        for (int i = 0; i < 300 || System.currentTimeMillis() < deadline; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    public static int id(String name) {
        return MResource.getWidgetId(RuntimeEnvironment.getApplication(), name);
    }

    public static View view(Activity screen, String name) {
        return screen.findViewById(id(name));
    }

    public static void type(Activity screen, String field, String text) {
        ((TextView) view(screen, field)).setText(text);
    }

    public static void click(Activity screen, String button) {
        view(screen, button).performClick();
    }

    /** The screen that from started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether a dialog shown so far holds a text view reading text. */
    public static boolean shown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && holds(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Registers name (a phone number or a user name) with password at the stand-in, as the register screens do. */
    public static void register(String name, String password) throws Exception {
        boolean phone = com.lorretra.xysdk.tools.FunctionHelper.isPhoneNumber(name);
        String code = "";
        if (phone) {
            com.lorretra.xysdk.config.XYSDKInterface.sendSms(new android.os.Handler(Looper.getMainLooper()), name, "1");
            until(() -> smsCode(name) != null);
            code = smsCode(name);
        }
        int[] rc = {1};
        com.lorretra.xysdk.config.XYSDKInterface.registerAccount(new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                rc[0] = msg.what;
            }
        }, phone ? "" : name, phone ? name : "", code, password);
        until(() -> rc[0] != 1);
        if (rc[0] != 0) {
            throw new AssertionError("register " + name + ": " + rc[0]);
        }
    }

    /** Registers name and signs it in, keeping what a login screen keeps when the server accepts the account. */
    public static void signIn(String name) throws Exception {
        register(name, "secret1");
        String password = com.lorretra.xysdk.tools.FunctionHelper.get32MD5Str("secret1");
        String[] answer = {null};
        com.lorretra.xysdk.config.XYSDKInterface.accountLogin(name, password, new com.lorretra.xysdk.listener.BaseRequestListener<String>() {
            @Override
            public void onSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onFailure(int code, String reason) {
                answer[0] = "";
            }
        });
        until(() -> answer[0] != null);
        com.lorretra.xysdk.config.XYSDKConfig.syncBaseInfo(new org.json.JSONObject(answer[0]));
        com.lorretra.xysdk.tools.AccountManage.setAccountOrder(name, password);
        com.lorretra.xysdk.tools.AccountManage.setGlobalAccount(com.lorretra.xysdk.tools.AccountManage.getAccountOrder());
        com.lorretra.xysdk.config.XYSDKConfig.isLogin = true;
    }

    /** Signs name in at the stand-in as the login screens do: "ok", "refused" (the server's answer) or "failed: " and why. */
    public static String login(String name, String password) {
        String[] result = {null};
        com.lorretra.xysdk.config.XYSDKInterface.accountLogin(name, com.lorretra.xysdk.tools.FunctionHelper.get32MD5Str(password),
                new com.lorretra.xysdk.listener.BaseRequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        result[0] = "ok";
                    }

                    @Override
                    public void onFailure(int errorCode, String errorReason) {
                        result[0] = errorCode == com.lorretra.xysdk.listener.BaseRequestListener.RESULT_RC_ERROR ? "refused" : "failed: " + errorReason;
                    }
                });
        until(() -> result[0] != null);
        return result[0];
    }

    public static String smsCode(String phone) {
        try {
            return StandIn.use().smsCode(phone);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A user name no other test of the run has used. */
    public static String name() {
        return "user" + (System.nanoTime() / 1000) % 10000000;
    }

    /** A phone number no other test of the run has used. */
    public static String phone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }
}
