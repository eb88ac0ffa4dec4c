package com.elnoren.bookshelf;

import com.obneren.ebook.R;

/** The cover's resources. */
public final class al {
	public static final int book_new1 = R.drawable.book_new1;
}
