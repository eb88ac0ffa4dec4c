/*
 * Gives a second set of integer identifiers names, built like Ids: public static final literals
 * that are compiled into the classes that read them, so changing a value means rebuilding those
 * callers. The values run from 2130903040 to 2130903165, all well below the lowest value in Ids,
 * 2131492884, so no entry here equals one there.
 */
package com.elnoren.resources;

public final class Layouts {
    public static final int action_item = 2130903040;
    public static final int activity_bluetooth_send = 2130903041;
    public static final int activity_transfer_progress = 2130903046;
    public static final int activity_wifi_send = 2130903047;
    /**
     * From book_info_detail down to bookmark_listitem, the seventeen names hold the seventeen
     * consecutive values 2130903059 to 2130903075, in the same order as listed.
     */
    public static final int book_info_detail = 2130903059;
    public static final int book_note_color_dlg = 2130903060;
    public static final int book_note_edit_link = 2130903061;
    public static final int book_note_line_size_dlg = 2130903062;
    public static final int book_note_line_size_list_item = 2130903063;
    public static final int book_note_link_edit_pagetype_item = 2130903064;
    public static final int book_note_link_pagetypes_popup = 2130903065;
    public static final int book_note_list_item = 2130903066;
    public static final int book_note_list_item_txt = 2130903067;
    public static final int book_note_list_popup = 2130903068;
    public static final int book_note_menu_color_group = 2130903069;
    public static final int book_note_menu_line_group = 2130903070;
    public static final int book_note_menu_popup_a = 2130903071;
    public static final int book_note_menu_popup_b = 2130903072;
    public static final int book_note_menu_popup_high_light = 2130903073;
    public static final int book_note_menu_popup_pdf = 2130903074;
    public static final int bookmark_listitem = 2130903075;
    public static final int catalog_listitem = 2130903092;
    public static final int download_list_activity_test = 2130903097;
    public static final int download_list_item_test = 2130903098;
    public static final int file_send_item = 2130903100;
    public static final int goto_page = 2130903101;
    /**
     * The footer entry (2130903104) is one below the header entry (2130903105).
     */
    public static final int ixlistview_footer = 2130903104;
    public static final int ixlistview_header = 2130903105;
    public static final int loading_path = 2130903107;
    public static final int login_readerex = 2130903108;
    public static final int note_color_dlg = 2130903110;
    public static final int note_color_epub_dlg = 2130903111;
    public static final int note_line_size_dlg = 2130903112;
    public static final int note_line_size_list_item = 2130903113;
    public static final int note_magnifier_epub = 2130903114;
    public static final int note_tag_edt_epub = 2130903115;
    public static final int note_user_list_item = 2130903116;
    public static final int notecontainer_filler = 2130903117;
    public static final int page_mode_list_item = 2130903123;
    public static final int page_tip = 2130903124;
    public static final int popup = 2130903131;
    public static final int popup_bookmarks_window = 2130903132;
    public static final int popup_cacatalog_window = 2130903133;
    public static final int popup_sub = 2130903134;
    public static final int popup_view_with_triangle = 2130903135;
    public static final int reader_ex = 2130903145;
    public static final int screen_close_mode_list_item = 2130903149;
    public static final int search_text = 2130903153;
    public static final int tab_button = 2130903156;
    public static final int tab_host_activity = 2130903157;
    /**
     * tagedt, tagedt_hw, tagedt_pdf and taglyr_items take the consecutive values 2130903158 to
     * 2130903161.
     */
    public static final int tagedt = 2130903158;
    public static final int tagedt_hw = 2130903159;
    public static final int tagedt_pdf = 2130903160;
    public static final int taglyr_items = 2130903161;
    public static final int transfer_progress_item = 2130903165;
}
