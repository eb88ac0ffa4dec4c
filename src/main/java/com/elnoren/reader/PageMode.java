/*
 * A mutable holder of one page mode's number, its title resource and four icon resources. It only
 * stores what its setters are given, and every field is 0 until set.
 */
package com.elnoren.reader;

/**
 * A page mode of the reader (1 book, 0 horizontal, 2 vertical) with its title and icons.
 */
public class PageMode {
	private int titleRes;
	/**
	 * The four icon ids cover day and night, each unselected and selected, so a caller picks one
	 * by both states.
	 */
	private int iconRes;
	private int nightIconRes;
	private int selectedIconRes;
	private int selectedNightIconRes;
	private int mode;

	public int getTitleRes() {
		return titleRes;
	}

	public void setTitleRes(int titleRes) {
		this.titleRes = titleRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public int getNightIconRes() {
		return nightIconRes;
	}

	public void setNightIconRes(int nightIconRes) {
		this.nightIconRes = nightIconRes;
	}

	public int getSelectedIconRes() {
		return selectedIconRes;
	}

	public void setSelectedIconRes(int selectedIconRes) {
		this.selectedIconRes = selectedIconRes;
	}

	public int getSelectedNightIconRes() {
		return selectedNightIconRes;
	}

	public void setSelectedNightIconRes(int selectedNightIconRes) {
		this.selectedNightIconRes = selectedNightIconRes;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
