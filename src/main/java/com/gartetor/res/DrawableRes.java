/*
 * A table of named int constants with no behaviour; every member is a public static final int
 * fixed at compile time.
 */
package com.gartetor.res;

/**
 * Because the values are compile-time constants, javac inlines them into callers, so an edited
 * value reaches only classes recompiled after the edit; they may also serve as case labels in a
 * switch. The class declares no constructor, so Java supplies a public no-argument one, and an
 * instance carries no state because every field is static.
 */
public final class DrawableRes {
	/**
	 * The fields are not sorted by value, so adding, removing or reordering lines changes nothing
	 * for callers that use the names.
	 */
	public static final int bg_toast = 0x7f020009;
	public static final int black_normal = 0x7f02000a;
	public static final int black_press = 0x7f02000b;
	public static final int activity_back__press = 0x7f020002;
	public static final int activity_back_normal = 0x7f020003;
	public static final int activity_back_press = 0x7f020004;
	public static final int btn_cancel = 0x7f02003a;
	public static final int icon_speak = 0x7f02009a;
	public static final int circle = 0x7f020067;
	public static final int corner_bg = 0x7f020069;
	public static final int button = 0x7f02005e;
	public static final int buttonleft = 0x7f020060;
	public static final int buttonright = 0x7f020061;
	public static final int xlistview_arrow = 0x7f0201b9;
	public static final int toast_bg = 0x7f0201a5;
	public static final int light_blue_btn_bg = 0x7f02009e;
	public static final int btn_back_bg = 0x7f02002c;
	public static final int btn_black_bg = 0x7f020030;
	public static final int btn_blue_bg = 0x7f020035;
	public static final int btn_blue_normal = 0x7f020037;
	public static final int btn_blue_press = 0x7f020038;
	public static final int btn_logout_normal = 0x7f020041;
	public static final int btn_logout_press = 0x7f020042;
	public static final int btn_red_bg = 0x7f020050;
	public static final int switch_bg_off = 0x7f02019f;
	public static final int switch_bg_on = 0x7f0201a0;
	public static final int switch_thumb = 0x7f0201a1;
	public static final int switch_thumb_xml = 0x7f0201a2;
	public static final int switch_track_xml = 0x7f0201a3;
	public static final int standard_button_background = 0x7f020197;
	public static final int rss_share = 0x7f020173;
	public static final int tools_white_btn_0 = 0x7f0201aa;
	public static final int tools_blue_btn = 0x7f0201a6;
	public static final int tools_white_btn = 0x7f0201a9;
	public static final int tools_btn_1 = 0x7f0201a8;
	public static final int bottom_toolbar_bg = 0x7f02002b;
	public static final int top_toolbar_bg = 0x7f0201ab;
	public static final int title_button_selector = 0x7f0201a4;
	public static final int right_arrow = 0x7f020161;
	public static final int navigation_img_done = 0x7f0200a4;
	public static final int tools_blue_btn_0 = 0x7f0201a7;
	public static final int root_bg = 0x7f02016a;
	public static final int rss_back = 0x7f02016c;
	public static final int rss_uncollected = 0x7f020175;
	public static final int rss_collected = 0x7f02016e;
	public static final int rss_text = 0x7f020174;
	public static final int search_normal = 0x7f02017a;
	public static final int search_press = 0x7f02017c;
	public static final int ic_launcher = 0x7f020091;
	public static final int busy = 0x7f02005d;
	public static final int btn_shadow = 0x7f020056;
	public static final int btn_speak = 0x7f020057;
}
