/*
 * Renders a string as a square QR code bitmap: zxing encodes it in UTF-8 into a bit matrix, and
 * each set module becomes an opaque black pixel while every other pixel stays 0, which is fully
 * transparent.
 */
package com.lorretra.xysdk.tools;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class CreateQR {
	private static final int BLACK = 0xFF000000;

	public static Bitmap createQRCode(String url, final int WIDTH) {
		return createQRCode(url, WIDTH, 3);
	}

	/**
	 * margin is the white border around the code, in QR modules.
	 */
	public static Bitmap createQRCode(String url, final int WIDTH, final int margin) {
		Bitmap bitmap = null;
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, margin); // 设置白色边框
		BitMatrix matrix = null;
		try {
			matrix = new MultiFormatWriter().encode(url,
					BarcodeFormat.QR_CODE, WIDTH, WIDTH, hints);
		} catch (WriterException e) {
			// Returns null when zxing cannot encode the content, such as text too long for any QR
			// size, so callers must check for null.
			return null;
		}
		// The size is read back from the matrix because zxing can make it larger than WIDTH when
		// the code needs more modules.
		final int width = matrix.getWidth(), height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = BLACK;
				}
			}
		}
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
