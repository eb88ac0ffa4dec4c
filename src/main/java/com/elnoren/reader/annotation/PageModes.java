/*
 * Builds a fixed list of three page modes once, when the class loads, and finds a mode's position
 * in that list. Each entry pairs a title resource and four icon resources (normal, night,
 * selected, selected night) with a mode number. Entries are added with mode numbers 1, 0 and 2 in
 * that order, so a list index is not the same as the mode number.
 */
package com.elnoren.reader.annotation;

import com.elnoren.reader.DrawableRes;
import com.elnoren.reader.PageMode;
import com.elnoren.reader.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面模式
 * 
 */
public final class PageModes {
	private static List<PageMode> pageModes;

	private static int selectedIcon = 0;
	private static int selectedNightIcon = 0;

	static {
		initPageModes();
	}

	private static void initPageModes() {
		pageModes = new ArrayList<PageMode>();

		PageMode pm;

		pm = new PageMode();
		pm.setTitleRes(StringRes.page_mode_txt_book);
		pm.setIconRes(DrawableRes.pm_page);
		pm.setNightIconRes(DrawableRes.pm_page_night);
		pm.setSelectedIconRes(DrawableRes.pm_page_sel);
		pm.setSelectedNightIconRes(DrawableRes.pm_page_sel_night);
		pm.setMode(1);
		pageModes.add(pm);

		pm = new PageMode();
		pm.setTitleRes(StringRes.page_mode_txt_hor);
		pm.setIconRes(DrawableRes.pm_hor);
		pm.setNightIconRes(DrawableRes.pm_hor_night);
		pm.setSelectedIconRes(DrawableRes.pm_hor_sel);
		pm.setSelectedNightIconRes(DrawableRes.pm_hor_sel_night);
		pm.setMode(0);
		pageModes.add(pm);

		pm = new PageMode();
		pm.setTitleRes(StringRes.page_mode_txt_ver);
		pm.setIconRes(DrawableRes.pm_ver);
		pm.setNightIconRes(DrawableRes.pm_ver_night);
		pm.setSelectedIconRes(DrawableRes.pm_ver_sel);
		pm.setSelectedNightIconRes(DrawableRes.pm_ver_sel_night);
		pm.setMode(2);
		pageModes.add(pm);

		selectedIcon = DrawableRes.pm_sel;
		selectedNightIcon = DrawableRes.pm_sel_night;

	}

	/**
	 * Returns the shared list itself, so any change a caller makes to it affects every later
	 * lookup.
	 */
	public static List<PageMode> getPageModes() {
		return pageModes;
	}

	/**
	 * Returns the list index of the first entry with this mode. For example, mode 2 gives index 2
	 * and mode 0 gives index 1. An unknown mode falls back to index 0, which is the entry with
	 * mode 1.
	 */
	public static int indexOfPageMode(int mode) {
		for (int i = 0; i < pageModes.size(); i++) {
			if (mode == pageModes.get(i).getMode()) {
				return i;
			}
		}
		return 0;
	}

}
