/*
 * Looks resource ids up by type and name through MResource in the Robolectric app. It checks that
 * the shorthand getters agree with getIdByName and that unknown names give 0.
 */
package com.lorretra.xysdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK finds its resources by name in the app that embeds it. */
@RunWith(RobolectricTestRunner.class)
public class MResourceTest {

    @Test
    public void findsResourcesByNameAndAnswersZeroForUnknownNames() {
        Context context = RuntimeEnvironment.getApplication();
        int layout = MResource.getIdByName(context, "layout", "xy_dialog_hint");
        assertNotEquals(0, layout);
        assertEquals(layout, MResource.getLayId(context, "xy_dialog_hint"));
        assertEquals(MResource.getIdByName(context, "id", "xysdk_img"), MResource.getWidgetId(context, "xysdk_img"));
        assertNotEquals(0, MResource.getStyleId(context, "XYSDKHintDialogTransparent"));

        // An unknown name yields 0 rather than an exception, so a caller that passes the result on
        // must test for 0 first.
        assertEquals(0, MResource.getIdByName(context, "layout", "no_such_layout"));
        assertEquals(0, MResource.getWidgetId(context, "no_such_id"));
    }
}
