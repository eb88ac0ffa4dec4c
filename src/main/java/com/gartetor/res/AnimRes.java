/*
 * Named int constants; ActivityUtil passes scale_in_left and slide_out_right to
 * Activity.overridePendingTransition as the enter and exit animation ids, so those values must
 * match animation resources packaged with the app.
 */
package com.gartetor.res;

/**
 * Each field is a static final int set from a literal, which makes it a compile-time constant that
 * javac copies into every class using it; after changing a value, rebuild those classes.
 */
public final class AnimRes {
	/**
	 * The fields follow no numeric order, and callers refer to them by name only.
	 */
	public static final int drag_scale = 0x7f040003;
	public static final int recent_finish = 0x7f04001a;
	public static final int get_in_top = 0x7f040005;
	public static final int get_out_top = 0x7f040006;
	public static final int layout_grid_fade = 0x7f040010;
	public static final int fadein = 0x7f040004;
	public static final int griditem_longclick_disappear = 0x7f040007;
	public static final int reaeviewfadein = 0x7f040019;
	public static final int readviewfadeout = 0x7f040018;
	public static final int scale_in_left = 0x7f04001c;
	public static final int scale_out_left = 0x7f04001d;
	public static final int zoom_enter = 0x7f040034;
	public static final int zoom_exit = 0x7f040035;
	public static final int rotate = 0x7f04001b;
	public static final int hold = 0x7f04000f;
	public static final int push_left_in = 0x7f040013;
	public static final int push_left_out = 0x7f040014;
	public static final int push_right_in = 0x7f040015;
	public static final int push_right_out = 0x7f040016;
	public static final int push_top_out = 0x7f040017;
	public static final int slide_in_bottom = 0x7f040028;
	public static final int slide_in_left = 0x7f040029;
	public static final int slide_in_right = 0x7f04002a;
	public static final int slide_in_top = 0x7f04002b;
	public static final int slide_out_bottom = 0x7f04002c;
	public static final int slide_out_left = 0x7f04002d;
	public static final int slide_out_right = 0x7f04002e;
	public static final int slide_out_top = 0x7f04002f;
	public static final int translate_btn_end = 0x7f040032;
	public static final int translate_btn_speak = 0x7f040033;
	public static final int alpha_in = 0x7f040000;
	public static final int alpha_out = 0x7f040001;
}
