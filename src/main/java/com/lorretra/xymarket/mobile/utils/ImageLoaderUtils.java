package com.lorretra.xymarket.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lorretra.xysdk.utils.BlurUtils;

/**
 * Image loading for the market's views, on Glide.
 */
public class ImageLoaderUtils {

    /**
     * Radius of the blur behind a banner's name block; 25 is the most ScriptIntrinsicBlur takes.
     */
    private static final int BLUR_RADIUS = 25;

    public static void display(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads the image cropped to the view and with its corners rounded by radius pixels.
     */
    public static void showImageByRadius(Context context, ImageView imageView, String url, int radius) {
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }

    /**
     * Loads the image into the view and reports the result to listener first. A listener that
     * returns false leaves the drawable to be set on the view as usual.
     */
    public static void getBitmapWithCallback(Context context, String url, ImageView imageView, RequestListener<Drawable> listener) {
        Glide.with(context).load(url).listener(listener).into(imageView);
    }

    /**
     * Loads the picture and, once it is ready, sets the view's height from the picture's aspect
     * ratio at the view's current width. A view not laid out yet (width 0) keeps its height.
     */
    public static void setImageWithDynamicHeight(Activity activity, ImageView imageView, String url) {
        Glide.with(activity).asBitmap().load(url).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                if (resource != null && resource.getWidth() > 0 && imageView.getWidth() > 0) {
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = imageView.getWidth() * resource.getHeight() / resource.getWidth();
                    imageView.setLayoutParams(layoutParams);
                }
                super.setResource(resource);
            }
        });
    }

    /**
     * Blurs the part of bitmap (srcWidth x srcHeight) that lies under target, whose top-left is at
     * (left, top) in the bitmap and whose size is width x height, and shows it in target. The part
     * is cut to the bitmap's bounds. BlurUtils recycles the piece it blurs.
     */
    public static void displayBlurBitmap(Context context, Bitmap bitmap, ImageView target, int width, int height, int srcWidth, int srcHeight, int left, int top) {
        int cropWidth = Math.min(width, srcWidth - left);
        int cropHeight = Math.min(height, srcHeight - top);
        Bitmap piece = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
        target.setImageBitmap(BlurUtils.blurBitmap(piece, BLUR_RADIUS, context));
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn at its intrinsic size (at
     * least 1 x 1) into a new ARGB_8888 bitmap.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
