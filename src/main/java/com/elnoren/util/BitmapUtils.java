/*
 * Adds saving a bitmap as PNG to the scaling helpers it inherits from BitmapUtil.
 */
package com.elnoren.util;

import android.graphics.Bitmap;

import com.gartetor.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers of the reader: scaling (BitmapUtil's) and saving a page image.
 */
public class BitmapUtils extends BitmapUtil {
	/** Writes the bitmap as a PNG file in dir; false when it cannot be written. */
	public static boolean saveBitmap(File dir, String fileName, Bitmap bitmap) {
		// The result of mkdirs is not checked; if the folder is still missing, opening the stream
		// fails and the method returns false.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			// PNG is lossless, so the quality of 100 has no effect. The result is compress's own
			// success flag, and the stream is closed on every path.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		}
	}
}
