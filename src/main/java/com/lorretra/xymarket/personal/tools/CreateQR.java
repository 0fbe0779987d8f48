package com.lorretra.xymarket.personal.tools;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.b_2;

import java.util.Hashtable;

public class CreateQR {
	private static final int BLACK = 0xFF000000;

	public static Bitmap createQRCode(String url, final int WIDTH) {
		Bitmap bitmap = null;
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 3); // 设置白色边框
		b_2 matrix = null;
		try {
			matrix = new com.google.zxing.b_2().a(url,
					BarcodeFormat.QR_CODE, WIDTH, WIDTH, hints);
		} catch (WriterException e) {
		}
		final int width = matrix.e(), height = matrix.d();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.c(x, y)) {
					pixels[y * width + x] = BLACK;
				}
			}
		}
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
