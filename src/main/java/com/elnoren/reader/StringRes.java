package com.elnoren.reader;

import com.elnoren.resources.ResourceIds;

/**
 * The reader's strings, at the ids of the resource table (pinned in res/values/public.xml).
 */
public final class StringRes {
	public static final int page_mode_txt_book = ResourceIds.page_mode_txt_book;
	public static final int page_mode_txt_hor = ResourceIds.page_mode_txt_hor;
	public static final int page_mode_txt_ver = ResourceIds.page_mode_txt_ver;

	private StringRes() {
	}
}
