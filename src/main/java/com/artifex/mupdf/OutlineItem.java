package com.artifex.mupdf;

public class OutlineItem {
	public int level;
	public String title;
	public int page;
}
