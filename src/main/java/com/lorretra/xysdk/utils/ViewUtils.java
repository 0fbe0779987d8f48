package com.lorretra.xysdk.utils;

import android.view.View;

/**
 * View helpers of the SDK.
 */
public class ViewUtils {

    /**
     * Once the view is laid out, shrinks it (about its centre) so that it fits on the screen. A
     * view that already fits keeps its size; it is never enlarged.
     */
    public static void adjustViewScaleToFitScreen(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                int width = view.getWidth();
                int height = view.getHeight();
                if (width <= 0 || height <= 0) {
                    return;
                }
                float scale = Math.min(
                        (float) DevicesInfoUtils.getScreenWidth(view.getContext()) / width,
                        (float) DevicesInfoUtils.getScreenHeight(view.getContext()) / height);
                if (scale < 1) {
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
            }
        });
    }
}
