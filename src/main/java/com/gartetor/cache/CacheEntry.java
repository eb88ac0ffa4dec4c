/*
 * A soft bitmap reference that carries its key, so the cache can remove the matching map entry
 * after the bitmap is reclaimed.
 */
package com.gartetor.cache;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

class CacheEntry extends SoftReference<Bitmap> {
	final BitmapCache owner;
	String key = "";

	public CacheEntry(BitmapCache cache, String key, Bitmap bitmap,
			ReferenceQueue queue) {
		super(bitmap, queue);

		owner = cache;
		this.key = key;
	}

}
