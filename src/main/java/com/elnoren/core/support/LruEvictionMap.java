/*
 * Access-ordered LinkedHashMap that backs LruCache. After each insertion it checks the size
 * against the owner's maxSize and, when the entry must go, reports the eldest entry to the owner
 * before removal.
 */
package com.elnoren.core.support;

import java.util.LinkedHashMap;
import java.util.Map;

class LruEvictionMap extends LinkedHashMap
{
	final  LruCache owner;
	LruEvictionMap(LruCache owner, int capacity, float factor,boolean lru)
	{
		// The true flag orders entries by access, so each get moves an entry to the newest end and
		// the eldest is the least recently used.
		super(capacity, factor, lru);
		this.owner=owner;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest)
	{
		boolean remove = size() > owner.maxSize;
		if (remove)
		{
			owner.onEntryEvicted(eldest.getKey(), eldest.getValue());
		}
		return remove;
	}
}
