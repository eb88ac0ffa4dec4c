/*
 * Size-bounded cache with synchronized get and put, backed by an access-ordered map that drops the
 * least recently used entry once more than maxSize entries are held. onEntryEvicted is called for
 * values that are dropped and for values replaced under the same key.
 */
package com.elnoren.core.support;

import java.util.LinkedHashMap;

public class LruCache<K, V>
{
	private LinkedHashMap<K, V> map;
	int maxSize;

	public LruCache(int maxSize)
	{
		this.maxSize = maxSize;
		// Sizes the table so maxSize entries stay under the 0.75 load factor: 100 gives
		// ceil(133.3) + 1 = 135.
		int capacity = (int) Math.ceil(maxSize / 0.75f) + 1;
		map = new LruEvictionMap(this, capacity, 0.75f, true);
	}

	public synchronized V get(K key)
	{
		return map.get(key);
	}

	public synchronized void put(K key, V value)
	{
		V oldValue = map.put(key, value);
		// Replacing a key also reports the old value as evicted.
		if (oldValue != null)
		{
			onEntryEvicted(key, oldValue);
		}
	}

	/**
	 * Empty hook for subclasses; it runs while the cache lock is held.
	 */
	protected void onEntryEvicted(K key, V value)
	{
	}
}
