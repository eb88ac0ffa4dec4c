/*
 * Public int constants, one per named text entry, grouped by name prefix such as pathserver_,
 * xlistview_ and dl_notify_. Each is a static final int set from a literal, so Java copies the
 * number into every class that reads it, and a changed value reaches those classes only after they
 * are recompiled.
 */
package com.elnoren.download.client;

/**
 * Declared final, so it cannot be extended; callers use only its static fields.
 */
public final class ResourceIds{
	public static final int app_name = 2131230729;
	public static final int app_name_path = 2131230731;
	public static final int action_settings = 2131230739;
	public static final int hello_world = 2131230740;
	public static final int hello = 2131230728;
	public static final int loading_request = 2131230730;
	public static final int package_name = 2131230732;
	public static final int pathserver_error = 2131230733;
	public static final int pathserver_http_error_400 = 2131230735;
	public static final int pathserver_http_error_500 = 2131230734;
	public static final int pathserver_http_error_connect = 2131230736;
	public static final int pathserver_not_login = 2131230737;
	public static final int pathserver_book_not_found_500 = 2131230738;
	public static final int trying_to_load = 2131230726;
	public static final int update_url = 2131230727;
	public static final int xlistview_footer_hint_normal = 2131230724;
	public static final int xlistview_footer_hint_ready = 2131230725;
	public static final int xlistview_header_hint_loading = 2131230722;
	public static final int xlistview_header_hint_normal = 2131230720;
	public static final int xlistview_header_hint_ready = 2131230721;
	public static final int xlistview_header_last_time = 2131230723;
	public static final int dl_notify_complete = 2131230743;
	public static final int dl_notify_error = 2131230744;
	public static final int dl_notify_msg = 2131230742;
	public static final int dl_notify_title = 2131230741;
}
