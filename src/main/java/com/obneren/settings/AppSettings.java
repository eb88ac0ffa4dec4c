/*
 * Persists one boolean flag, isStartBookshelf, in the private preferences file
 * setting_shared_data; the getter and setter must use the same file and key.
 */
package com.obneren.settings;

import android.content.Context;

public class AppSettings {

	public static void setStartBookshelf(Context context, boolean isStartBookshelf) {
		context.getSharedPreferences("setting_shared_data", 
				Context.MODE_PRIVATE).edit().putBoolean("isStartBookshelf", isStartBookshelf).commit();
	}
	
	/**
	 * Returns false until the setter has run once, because false is the default passed to
	 * getBoolean.
	 */
	public static boolean isStartBookshelf(Context context) {
		return context.getSharedPreferences("setting_shared_data", 
				Context.MODE_PRIVATE).getBoolean("isStartBookshelf", false);
	}
}
