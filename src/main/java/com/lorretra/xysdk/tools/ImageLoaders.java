package com.lorretra.xysdk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads an image URL into the icon ("iv_icon") of a notification's RemoteViews.
 */
public class ImageLoaders {

    private final Context context;

    public ImageLoaders(Context context) {
        this.context = context;
    }

    /**
     * The bitmap is set on the RemoteViews once loaded; the notification holding them shows it
     * from its next update on.
     */
    public void setBack(String url, final RemoteViews remoteViews, Context context) {
        final int iconId = MResource.getWidgetId(context, "iv_icon");
        ImageLoaderManager.getInstance(this.context).getmLoader().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    remoteViews.setImageViewBitmap(iconId, loadedImage);
                }
            }
        });
    }
}
