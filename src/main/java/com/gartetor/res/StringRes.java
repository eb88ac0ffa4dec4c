/*
 * Named int constants only, each a public static final int set from a literal.
 */
package com.gartetor.res;

/**
 * As compile-time constants, these are inlined by javac into each class that reads them, so a
 * changed value needs those classes rebuilt.
 */
public final class StringRes {
	public static final int message_no_network = 0x7f080100;
	public static final int setting = 0x7f0800fd;
	public static final int retry = 0x7f0800fc;
	public static final int error = 0x7f080089;
	public static final int trying_to_load = 0x7f080006;
	public static final int done = 0x7f08006e;
	public static final int download_confirm_msg = 0x7f080106;
	public static final int cancel = 0x7f0800f6;
	public static final int finish = 0x7f0800ff;
	public static final int this_app_name = 0x7f0800fa;
	public static final int yes = 0x7f08001b;
	/**
	 * The xlistview header and footer fields are listed by name, not by value: hint_loading sits
	 * before hint_ready even though its value is higher.
	 */
	public static final int xlistview_header_hint_normal = 0x7f080000;
	public static final int xlistview_header_hint_loading = 0x7f080002;
	public static final int xlistview_header_hint_ready = 0x7f080001;
	public static final int xlistview_header_last_time = 0x7f080003;
	public static final int xlistview_footer_hint_normal = 0x7f080004;
	public static final int xlistview_footer_hint_ready = 0x7f080005;
	public static final int switch_off = 0x7f080105;
	public static final int switch_on = 0x7f080104;
	public static final int message_add_to_favorite = 0x7f080101;
	public static final int message_no_favorite = 0x7f080102;
	public static final int message_remove_from_favorite = 0x7f080103;
	public static final int submit = 0x7f0800fe;
	public static final int dialog_confirm_button = 0x7f080107;
	public static final int dialog_cancel_button = 0x7f080108;
	public static final int hide = 0x7f0800fb;
	public static final int text_iat_begin = 0x7f080109;
}
