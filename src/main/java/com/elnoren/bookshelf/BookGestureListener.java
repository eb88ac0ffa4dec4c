/*
 * Adds nothing to GestureListener; the shelf argument is not kept.
 */
package com.elnoren.bookshelf;

import android.content.Context;

import com.gartetor.util.GestureListener;

/**
 * The shelf's gestures; none is handled.
 */
class BookGestureListener extends GestureListener {
	BookGestureListener(BookShelf shelf, Context context) {
		super(context);
	}
}
