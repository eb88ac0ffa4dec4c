/*
 * Holds only the content URI for the joined shelf rows.
 */
package com.elnoren.bookshelf.dao;

import android.net.Uri;

/**
 * The shelf as the shelf screen reads it: each shelf row joined with its book.
 */
public final class ShelfContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.gedeebook.dao/shelf/books");
}
