/*
 * Builds the path fresh on each call, as "Books" under the external storage root.
 */
package com.elnoren.bookshelf;

import android.os.Environment;

import java.io.File;

/**
 * The user's own book folder on external storage. Book files in it are the user's and are never
 * deleted from the shelf.
 */
class ExtHomeFolder {
	String getPath() {
		return new File(Environment.getExternalStorageDirectory(), "Books").getAbsolutePath();
	}
}
