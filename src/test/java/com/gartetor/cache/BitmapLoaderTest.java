/*
 * Loads one drawable twice under the key "loader_test" and checks that both calls return the same
 * Bitmap object, the one BitmapCache holds under that key, so the second load is served from the
 * cache.
 */
package com.gartetor.cache;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;

import com.obneren.ebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

	@Test
	public void aDrawableLoadedTwiceIsDecodedOnce() {
		Context context = RuntimeEnvironment.getApplication();
		Bitmap first = BitmapLoader.getInstance().loadBitmap(context, "loader_test", R.drawable.book_new1);
		assertNotNull(first);
		assertSame(first, BitmapLoader.getInstance().loadBitmap(context, "loader_test", R.drawable.book_new1));
		assertSame(first, BitmapCache.getInstance().get("loader_test"));
	}
}
