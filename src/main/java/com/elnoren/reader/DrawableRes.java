/*
 * Re-exposes sixteen drawable ids from DrawableIds under the reader package. The class holds only
 * these constants, and its private constructor keeps it from being instantiated elsewhere.
 */
package com.elnoren.reader;

import com.elnoren.resources.DrawableIds;

/**
 * The reader's drawables, at the ids of the resource table (pinned in res/values/public.xml).
 */
public final class DrawableRes {
	public static final int pstart = DrawableIds.pstart;
	public static final int pend = DrawableIds.pend;
	/**
	 * The pm_page, pm_hor and pm_ver ids each come as a set of four, with and without _sel and
	 * _night, which matches the four icon fields of PageMode.
	 */
	public static final int pm_page = DrawableIds.pm_page;
	public static final int pm_page_night = DrawableIds.pm_page_night;
	public static final int pm_page_sel = DrawableIds.pm_page_sel;
	public static final int pm_page_sel_night = DrawableIds.pm_page_sel_night;
	public static final int pm_hor = DrawableIds.pm_hor;
	public static final int pm_hor_night = DrawableIds.pm_hor_night;
	public static final int pm_hor_sel = DrawableIds.pm_hor_sel;
	public static final int pm_hor_sel_night = DrawableIds.pm_hor_sel_night;
	public static final int pm_ver = DrawableIds.pm_ver;
	public static final int pm_ver_night = DrawableIds.pm_ver_night;
	public static final int pm_ver_sel = DrawableIds.pm_ver_sel;
	public static final int pm_ver_sel_night = DrawableIds.pm_ver_sel_night;
	public static final int pm_sel = DrawableIds.pm_sel;
	public static final int pm_sel_night = DrawableIds.pm_sel_night;

	private DrawableRes() {
	}
}
