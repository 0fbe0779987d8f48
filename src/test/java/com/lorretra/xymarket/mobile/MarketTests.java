package com.lorretra.xymarket.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.XYSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** What the market's tests share: the looper wait, the SDK start and the parts of Android that Robolectric leaves out. */
public final class MarketTests {

    private MarketTests() {
    }

    /** Runs the main looper, its clock too (FileDownloader's messages are delayed), until the condition holds, or ten seconds pass. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The SDK start that MainActivity makes before any list can open a detail page. */
    public static void initSdk(Activity host) throws Exception {
        // The SDK keeps the loading dialog of its first caller in a static; each test has a new activity.
        Field dialog = XYSDK.class.getDeclaredField("loading_dialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        AtomicInteger code = new AtomicInteger();
        XYSDK.initSDK(host, App.getGameInfo(), new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int c, String msg) {
                code.set(c);
            }
        }, new LoginCallbackListener() {
            @Override
            public void onLogin(int c, GameUserInfo userInfo) {
            }

            @Override
            public void onLogout(int c, String message) {
            }
        }, 0, null);
        await(() -> code.get() == 200);
    }

    /**
     * What Android does and Robolectric does not: FileDownloader's download service answers the
     * app's bind, and the system's package installer takes the APK view intent.
     */
    public static void androidServices() {
        Application app = RuntimeEnvironment.getApplication();
        // A process starts unbound; an earlier test's link to its own service must not carry over.
        FileDownloader.getImpl().unBindService();
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        try {
            filter.addDataType("application/vnd.android.package-archive");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
    }
}
