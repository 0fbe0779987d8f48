/*
 * Loads bitmaps for image views by URL. setBack shows a cached bitmap at once, or shows the
 * loading drawable and queues a download on a pool of five threads. The worker stores a successful
 * download in the memory cache and posts it to the view on the UI thread; on failure it posts the
 * loading drawable again.
 */
package com.lorretra.xymarket.personal.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorretra.xysdk.tools.MResource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	
	private ImageMemoryCache memoryCache;
	private Context context;
	private ExecutorService executorService;
	private Bitmap result;
	private int no_image;
	
	public ImageLoader(Context context_) {
		this.context = context_;
		memoryCache = new ImageMemoryCache(this.context);
		executorService = Executors.newFixedThreadPool(5);
		no_image = MResource.getIdByName(context_, "drawable", "xysc_loading_icon");
	}
	
	public void setBack(String url_, ImageView imageview_) {
		result = memoryCache.getBitmapFromCache(url_);
		if (result == null) {	
			imageview_.setImageResource(no_image);
			mRunnable run_ = new mRunnable(url_, imageview_);
			executorService.submit(run_);
		} else {
			imageview_.setImageBitmap(result);
		}
	}
	
	class mRunnable implements Runnable {
		String url;
		ImageView imageview;
		Bitmap res;
		mRunnable(String url_, ImageView image_) {
			url = url_;
			imageview = image_;
		}
		@Override
		public void run() {
			res = ImageGetFromHttp.downloadBitmap(url);
			if(res != null)
			{
				memoryCache.addBitmapToCache(url, res);
				((Activity) imageview.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
								imageview.setImageBitmap(res);
							}
				});
			}else
				((Activity) imageview.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageview.setImageResource(no_image);
					}
				});
		}
		
	}

}
