/*
 * Builds the account centre after initialising the SDK and signing in through Screens, then checks
 * that it shows the signed-in name, redraws its phone-binding row when a "Refresh" broadcast
 * arrives, and opens the user's gifts from its gift row. The SDK set-up and the sign-in come first
 * because the centre's name is read right after it is set up.
 */
package mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.MyGiftActivity;
import com.lorretra.xymarket.activities.PersonalCenterActivity;
import com.lorretra.xymarket.mobile.MarketTests;
import com.lorretra.xymarket.mobile.ui.Screens;
import com.lorretra.xysdk.config.XYSDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older account centre: the signed-in account, its "Refresh" broadcast, its gift entry. */
@RunWith(RobolectricTestRunner.class)
public class OlderAccountCentreTest {

    @Test
    public void theCentreShowsTheAccountRedrawsOnRefreshAndOpensMyGifts() throws Exception {
        // A plain Activity is built only to give initSdk a context; it plays no other part in the
        // test.
        MarketTests.initSdk(Robolectric.buildActivity(Activity.class).setup().get());
        String name = Screens.signIn();
        // The centre is opened with "home" as its parent, while the gifts intent it starts must
        // carry "account" instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class).putExtra("parent", "home");
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        assertEquals(name, text(centre, R.id.xyzs_account_name));
        assertEquals("绑定手机", text(centre, R.id.xyzs_bind_tips));

        // a phone bound elsewhere (the bind page's broadcast) redraws the centre
        XYSDKConfig.currPhonenumber = "13812345678";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("Refresh"));
        // Robolectric queues broadcast delivery on the main looper, so the looper is idled before
        // the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("换绑手机", text(centre, R.id.xyzs_bind_tips));
        // The bound number is masked: 13812345678 keeps its first three and last four digits,
        // giving 138****5678.
        assertEquals("138****5678", text(centre, R.id.xyzs_bind_number));

        centre.findViewById(R.id.xyzs_giftbag_rl).performClick();
        // Robolectric records the started intent instead of launching it, so the intent's target
        // and extras can be checked here.
        Intent gifts = shadowOf(centre).getNextStartedActivity();
        assertEquals(MyGiftActivity.class.getName(), gifts.getComponent().getClassName());
        assertEquals("account", gifts.getStringExtra("parent"));
        // Building MyGiftActivity from the recorded intent checks that the page sets up with the
        // extras the centre passed.
        assertNotNull(Robolectric.buildActivity(MyGiftActivity.class, gifts).setup().get());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
