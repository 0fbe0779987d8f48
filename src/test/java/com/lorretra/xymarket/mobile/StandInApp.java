package com.lorretra.xymarket.mobile;

import com.lorretra.xysdk.StandIn;

import java.io.IOException;

/**
 * The app as the tests run it: the host's part is done first (the stand-in server started and the
 * lorretra.server setting pointing at it), then App's own set-up runs unchanged.
 */
public class StandInApp extends App {
    @Override
    public void onCreate() {
        try {
            StandIn.use();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
