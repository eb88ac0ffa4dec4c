/*
 * Returns a bitmap for a key by reading the shared BitmapCache first; on a miss, it decodes the
 * given resource id and caches the result under that key.
 */
package com.gartetor.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

	private static BitmapLoader instance;
	private static BitmapHelper helper;

	public static BitmapLoader getInstance() {
		if (instance == null) {
			instance = new BitmapLoader();
			helper = BitmapHelper.getInstance();
		}
		return instance;
	}

	private void cacheBitmap(String key, Bitmap bitmap) {
		BitmapCache.getInstance().put(key, bitmap);
	}

	private Bitmap getCachedBitmap(String key) {
		return BitmapCache.getInstance().get(key);
	}

	public Bitmap loadBitmap(Context context, String key, int id) {
		Bitmap bitmap = getCachedBitmap(key);
		// A failed decode, whether it returns null or throws, is not cached, so the caller gets
		// null and the next call for the key tries again.
		if (bitmap == null) {
			try {
				bitmap = BitmapFactory.decodeResource(context.getResources(), id);
				if(bitmap != null)
					cacheBitmap(key, bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

}
