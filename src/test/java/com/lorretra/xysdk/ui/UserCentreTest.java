package com.lorretra.xysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.StandIn;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.FunctionHelper;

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
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** The SDK's user centre, opened as a game opens it, with a fresh account of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private Activity game;
    private String name;

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        XYSDK.initSDK(game, StandIn.game(StandIn.APP_SECRET), new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int code, String msg) {
                answers.add(code);
            }
        }, new LoginCallbackListener() {
            @Override
            public void onLogin(int code, GameUserInfo userInfo) {
            }

            @Override
            public void onLogout(int code, String message) {
            }
        }, 0, null);
        assertEquals(200, await(answers));

        // a phone account, as the centre's header shows the phone's accounts
        name = "139" + String.format("%08d", System.nanoTime() % 100000000);
        XYSDKInterface.sendSms(name, "register", new BaseRequestListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                answers.add("sent");
            }

            @Override
            public void onFailure(int errorCode, String errorReason) {
                answers.add(errorReason);
            }
        });
        assertEquals("sent", await(answers));
        HandlerThread thread = new HandlerThread("register");
        thread.start();
        XYSDKInterface.registerAccount(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                answers.add(msg.what);
            }
        }, "", name, StandIn.use().smsCode(name), "secret1");
        assertEquals(0, await(answers));
        thread.quit();
        String password = FunctionHelper.get32MD5Str("secret1");
        XYSDKInterface.accountLogin(name, password, new BaseRequestListener<String>() {
            @Override
            public void onSuccess(String data) {
                answers.add(data);
            }

            @Override
            public void onFailure(int errorCode, String errorReason) {
                answers.add(errorReason);
            }
        });
        // what the login screen keeps once the server accepts the account
        XYSDKConfig.syncBaseInfo(new JSONObject((String) await(answers)));
        AccountManage.setAccountOrder(name, password);
        AccountManage.setGlobalAccount(AccountManage.getAccountOrder());
        XYSDKConfig.isLogin = true;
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

    @Test
    public void homeShowsTheAccountAndItsVipLevel() throws Exception {
        XYSDK.showUserView(game, (String) null);
        FragmentActivity centre = started(com.lorretra.xysdk.activity.SdkUserCenterActivity.class);
        shows(centre, "VIP3");
        assertTrue(screen(centre), screen(centre).contains(name.substring(0, 3) + "****" + name.substring(7)));
    }
}
