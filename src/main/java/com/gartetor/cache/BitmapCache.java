/*
 * Maps string keys to bitmaps held only through soft references, so the garbage collector may
 * reclaim them under memory pressure; each cleared reference lands on the shared ReferenceQueue,
 * and its map entry is dropped on the next put.
 */
package com.gartetor.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

public class BitmapCache {
	private static BitmapCache instance;
	private HashMap<String, CacheEntry> entries;
	private ReferenceQueue<Bitmap> queue;

	private BitmapCache() {
		entries = new HashMap<String, CacheEntry>();
		queue = new ReferenceQueue<Bitmap>();
	}

	/**
	 * Synchronized so that racing first calls build a single instance; the map itself has no
	 * locking.
	 */
	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public void put(String key, Bitmap bitmap) {
		expungeStaleEntries();
		CacheEntry entry = new CacheEntry(this, key, bitmap, queue);
		entries.put(key, entry);
	}

	/**
	 * Returns null both for an unknown key and for a bitmap that has already been reclaimed.
	 */
	public Bitmap get(String key) {
		CacheEntry entry = entries.get(key);
		return (entry != null ? entry.get() : null);
	}

	private void expungeStaleEntries() {
		CacheEntry entry = null;
		while ((entry = (CacheEntry) queue.poll()) != null) {
			// A key put again since holds a newer entry, which stays.
			if (entries.get(entry.key) == entry) {
				entries.remove(entry.key);
			}
		}
	}

	@Deprecated
	public Bitmap loadBitmap(Context context, String key, int id) {
		return BitmapLoader.getInstance().loadBitmap(context, key, id);
	}

}
