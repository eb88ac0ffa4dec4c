/*
 * An eagerly built singleton with no state; getInstance always returns the same object.
 */
package com.gartetor.cache;

/**
 * The one helper that BitmapLoader keeps.
 */
public final class BitmapHelper {
	private static final BitmapHelper INSTANCE = new BitmapHelper();

	private BitmapHelper() {
	}

	public static BitmapHelper getInstance() {
		return INSTANCE;
	}
}
