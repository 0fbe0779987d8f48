/*
 * Checks that creating the old market's MvpMainActivity initialises the SDK copy with the market's
 * own app id and records that activity as the copy's current activity.
 */
package com.lorretra.xymarket.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lorretra.xymarket.mobile.App;
import com.lorretra.xymarket.utils.SpUtils;
import com.lorretra.xysdk.config.XYSDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mvp.ui.MvpMainActivity;

/** The older SDK copy as the older market's start sets it up. */
@RunWith(RobolectricTestRunner.class)
public class PersonalUtilsTest {

    @Test
    public void theMvpStartSetsTheCopyUpWithTheMarketsAppId() {
        SpUtils.setUserAgreed(RuntimeEnvironment.getApplication(), true);
        // Robolectric keeps static fields between tests, so this is cleared first; a non-null
        // value later can only come from this start.
        XYSDKConfig.gameParamInfo = null;
        MvpMainActivity start = Robolectric.buildActivity(MvpMainActivity.class).create().get();
        // Runs the work the start posted to the main looper, so init has finished before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.getGameInfo().getAppid(), XYSDKConfig.gameParamInfo.getAppid());
        assertEquals(start, XYSDKConfig.activity);
    }
}
