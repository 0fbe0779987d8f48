/*
 * Fetches one image over HTTP and decodes it to a Bitmap, giving null instead of throwing when the
 * request or the decoding fails.
 */
package com.lorretra.xymarket.personal.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image (ImageLoader); null when it can't be had.
 */
public class ImageGetFromHttp {

	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200, such as 404 or 500, gives null; the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
