/*
 * Builds image file paths under rootDir.
 */
package com.gartetor.cache.path;

import java.io.File;

public class StoragePaths {
	private static String imagesDirCache = null;
	private static String coverDirCache = null;
	private static String rootDirCache = null;
	private static String documentDirCache = null;

	public static String rootDir = "/";
	public static final String getImagesDir() {
		// The path is computed once; later changes to rootDir are not seen here.
		if (imagesDirCache == null) {
			imagesDirCache = rootDir + File.separator + "images";
		}
		return imagesDirCache;
	}

	public static String getCoverPath(int bookId) {
		if(bookId < 0){
			return null;
		} 
		// With the default root and a '/' separator, id 7 gives //images/cover_7.
		return getImagesDir() + File.separator + "cover_" + bookId;
	}
}
