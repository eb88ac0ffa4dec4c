/*
 * Scales bitmaps to an exact size and decodes image files, returning null for a null bitmap, a
 * missing file, a failed decode or an out-of-memory error while scaling.
 */
package com.gartetor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
	private static final String TAG = BitmapUtil.class.getSimpleName();

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		Bitmap result = null;
		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix matrix = new Matrix();
			// Each axis is scaled on its own, so the aspect ratio is not kept: 200x100 scaled to
			// 50x50 uses factors 0.25 and 0.5.
			float scaleWidth = ((float) width / w);
			float scaleHeight = ((float) height / h);
			matrix.postScale(scaleWidth, scaleHeight);
			try {
				result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				result = null;
			}
		}
		return result;
	}

	public static Bitmap decodeFile(String path) {
		return decodeFile(new File(path));
	}

	public static Bitmap decodeFile(File imgFile) {
		Bitmap bitmap = null;
		// A directory or an absent path yields null without opening a stream.
		if (imgFile.exists() && imgFile.isFile()) {
			InputStream stream = null;
			try {
				stream = new FileInputStream(imgFile.getAbsolutePath());

				bitmap = BitmapFactory.decodeStream(stream);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}


}
