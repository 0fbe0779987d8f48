package com.unionpay;

import android.content.Context;

/**
 * Stand-in for the UnionPay payment plug-in helper, which no registry here serves: the plug-in
 * can't be installed here, so it reports that nothing was installed.
 */
public final class UPPayAssistEx {

    private UPPayAssistEx() {
    }

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
