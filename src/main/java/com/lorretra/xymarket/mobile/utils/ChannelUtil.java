/*
 * Lazily reads the channel string from ChannelReader under CHANNEL_KEY_ID and caches it in
 * CHANNEL. The method is synchronized so that concurrent first calls do not both read it.
 */
package com.lorretra.xymarket.mobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appwalle.ChannelReader;

public class ChannelUtil {

    public static String CHANNEL;
    public static final int CHANNEL_KEY_ID = 20240701;
    public synchronized static String getChannel(Context context) {
        if (CHANNEL == null) {
            try {
                CHANNEL = ChannelReader.getById(context, CHANNEL_KEY_ID);
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            // A failed read, or a null or empty result, falls back to a fixed default, so this
            // call never returns null.
            if (TextUtils.isEmpty(CHANNEL)) {
                CHANNEL = "7c8c0000";
            }
        }

        return CHANNEL;
    }
}
