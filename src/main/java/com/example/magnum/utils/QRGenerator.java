/*
 * Renders a string as a QR code bitmap with ZXing's QRCodeWriter.
 */
package com.example.magnum.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRGenerator {

	private static final int SIZE = 300;

	/**
	 * A black on white QR code of content, SIZE px square; null when it cannot be encoded.
	 */
	public static Bitmap Qrgenerator(String content) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Each set module becomes a black pixel, stored row by row: pixel (x, y) sits
					// at y*w+x, e.g. (2, 1) in a 300-wide image at index 302.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

}
