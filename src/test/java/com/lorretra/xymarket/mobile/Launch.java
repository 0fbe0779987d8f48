/*
 * Drives one app start without asserting anything. start() resolves the launcher activity, builds
 * it through setup(), advances the main looper with run(), answers the agreement dialog if it is
 * up and then waits for the home screen. It finishes by dumping the screen texts and a PNG.
 * texts() flattens the visible TextView contents into one string, which start() both prints and
 * searches.
 */
package com.lorretra.xymarket.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorretra.xymarket.R;
import com.lorretra.xysdk.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false): starts the
 * stand-in, starts the app under Robolectric from the manifest's launcher intent, runs the main thread until the
 * home tab has its data from the stand-in, prints the texts on screen and writes target/start.png. On this first
 * start it taps "同意" in the agreement dialog, as the user does. Not a test of the suite (its name keeps it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandIn.use().baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The activity is looked up from the package manager, so the one started follows the
        // manifest's launcher entry; a null result would throw on the next line.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context.getPackageName(), launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Activity app = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher.activityInfo.name), intent).setup().get();
        run(200);
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The tap happens only when the latest dialog is showing and holds btn_ensure, so a start
        // without the agreement skips it.
        if (agreement != null && agreement.isShowing() && agreement.findViewById(R.id.btn_ensure) != null) {
            System.out.println("dialog: " + texts(agreement.getWindow().getDecorView()) + "\n-> tapping 同意");
            agreement.findViewById(R.id.btn_ensure).performClick();
        }
        View open = app.findViewById(R.id.rl_market_open);
        // Waits at most 600 rounds of 50 ms, 30 s of looper time, for the open screen to go and
        // "小编推荐|" to show; on time-out it goes on without failing.
        for (int i = 0; i < 600 && (open.getVisibility() == View.VISIBLE || !texts(app.getWindow().getDecorView()).contains("小编推荐|")); i++) {
            run(50);
        }
        run(500);
        System.out.println("screen: " + texts(app.getWindow().getDecorView()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog: " + dialog.getClass().getSimpleName() + " " + texts(dialog.getWindow().getDecorView()));
            }
        }
        View screen = app.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("written: target/start.png");
    }

    private static void run(long millis) throws InterruptedException {
        // Each 50 ms step advances the paused looper clock and sleeps 10 ms of real time so that
        // replies from other threads can arrive; run(200) makes four steps and run(75) makes two.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each TextView's text gets a "|" after it, and a hidden view drops its whole subtree; a
        // visible layout holding "A" and "B" yields "A|B|".
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
