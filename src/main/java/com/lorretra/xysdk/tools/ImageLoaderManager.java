package com.lorretra.xysdk.tools;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Loads images from URLs into views through the Universal Image Loader, set up on first use with
 * memory and disk caching.
 */
public class ImageLoaderManager {

    private static ImageLoaderManager instance;

    private final ImageLoader mLoader;

    private final DisplayImageOptions options;

    private ImageLoaderManager(Context context) {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mLoader = ImageLoader.getInstance();
        if (!mLoader.isInited()) {
            mLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options)
                    .build());
        }
    }

    public static synchronized ImageLoaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderManager(context);
        }
        return instance;
    }

    public void displayImage(ImageView imageView, String url) {
        mLoader.displayImage(url, imageView, options);
    }

    /**
     * Decodes the image for a width x height target instead of the view's own measured size.
     */
    public void displayImageBySize(int width, int height, ImageView imageView, String url) {
        mLoader.displayImage(url, new ImageViewAware(imageView), options, new ImageSize(width, height), null, null);
    }

    public ImageLoader getmLoader() {
        return mLoader;
    }
}
