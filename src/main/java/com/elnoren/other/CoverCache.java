/*
 * Keeps decoded book cover bitmaps in memory, keyed by ssid. On a miss it reads the cover from its
 * file under AccountConfig.cacheDir and stores the result for later requests.
 */
package com.elnoren.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnoren.core.support.LruCache;
import com.elnoren.other.config.CoverPaths;

import java.io.File;

public class CoverCache extends LruCache<Integer, Bitmap> {

    public CoverCache(int size) {
        super(size);
    }

    @Override
    public synchronized Bitmap get(Integer key) {
        Bitmap value = super.get(key);
        // On a miss, a key below 1 makes CoverPaths throw IllegalArgumentException, because the
        // path is built from the ssid. A missing cover file leaves the result null.
        if (value == null) {
            // not in memory: load the cover file and cache it
            File cover = CoverPaths.getCoverFile(key);
            if (cover != null && cover.exists()) {
                value = BitmapFactory.decodeFile(cover.getAbsolutePath());
                put(key, value);
            }
        }

        return value;
    }

}
