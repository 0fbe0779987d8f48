package com.lorretra.xysdk.pay;

import android.app.Activity;
import android.view.View;

/** What a player sees: the shown texts of a window, in order (the market tests' collector, joined). */
final class Screens {
    private Screens() {
    }

    static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    static String text(View view) {
        return String.join("|", com.lorretra.xymarket.mobile.ui.Screens.texts(view));
    }
}
