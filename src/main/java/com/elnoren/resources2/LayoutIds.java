/*
 * Holds a fixed table of named int values and has no methods, so the only code that runs is class
 * initialization. Most fields get a literal in their declaration and are compile-time constants
 * that the compiler copies into any class reading them. The other 21 are blank finals that the
 * static block assigns, so they are ordinary static fields read at run time, and reading one first
 * forces this class to initialize. The listed order matches ascending value: each field is larger
 * than the one above it, for example book_note_menu_popup_pdf 2130903074 followed by
 * bookmark_listitem 2130903075.
 */
package com.elnoren.resources2;

public final class LayoutIds
{

    /**
     * Values run from 2130903040 (action_item) to 2130903165 (transfer_progress_item), all below
     * every value in ViewIds and MenuIds.
     */
    public static final int action_item = 2130903040;
    /**
     * Values are not contiguous: this one is 2130903041 and the next is 2130903046, so one value
     * cannot be reached from another by adding a fixed offset.
     */
    public static final int activity_bluetooth_send = 2130903041;
    public static final int activity_transfer_progress = 2130903046;
    public static final int activity_wifi_send = 2130903047;
    /**
     * Blank final that gets 2130903059 from the static block, so unlike action_item it is not a
     * constant expression. It cannot be a switch case label, and callers read its value at run
     * time rather than having it inlined.
     */
    public static final int book_info_detail;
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
    public static final int bookmark_listitem;
    public static final int catalog_listitem;
    public static final int download_list_activity_test = 2130903097;
    public static final int download_list_item_test = 2130903098;
    public static final int file_send_item = 2130903100;
    public static final int goto_page;
    public static final int ixlistview_footer = 2130903104;
    public static final int ixlistview_header = 2130903105;
    public static final int loading_path = 2130903107;
    public static final int login_readerex = 2130903108;
    public static final int note_color_dlg;
    public static final int note_color_epub_dlg = 2130903111;
    public static final int note_line_size_dlg;
    public static final int note_line_size_list_item = 2130903113;
    public static final int note_magnifier_epub = 2130903114;
    public static final int note_tag_edt_epub = 2130903115;
    public static final int note_user_list_item = 2130903116;
    public static final int notecontainer_filler = 2130903117;
    public static final int page_mode_list_item = 2130903123;
    /**
     * ViewIds also declares page_tip, as a blank final with 2131493146. The class qualifier
     * decides which number a caller gets, and mixing them up still compiles.
     */
    public static final int page_tip = 2130903124;
    public static final int pdg_book_note_list_item;
    public static final int pdg_book_note_list_popup;
    public static final int pdg_bookmark_list_item;
    public static final int pdg_bookmark_list_popup;
    public static final int pdg_catalog_listitem;
    public static final int pdg_note_user_list_item;
    public static final int popup = 2130903131;
    public static final int popup_bookmarks_window;
    public static final int popup_cacatalog_window;
    public static final int popup_sub;
    public static final int popup_view_with_triangle = 2130903135;
    public static final int read_catalog_list;
    public static final int read_catalog_select_bar = 2130903137;
    public static final int read_lightness_setting;
    public static final int read_note_panel = 2130903139;
    public static final int read_pdg_catalog;
    public static final int read_pdg_setting;
    /**
     * ViewIds also declares read_progress, read_tool_bar_top, read_tool_bar_bottom and
     * read_catalog_select_bar, with different values. If both classes are brought in with wildcard
     * static imports, an unqualified use of these names is ambiguous and fails to compile.
     */
    public static final int read_progress;
    public static final int read_tool_bar_bottom = 2130903143;
    public static final int read_tool_bar_top = 2130903144;
    public static final int reader_ex = 2130903145;
    public static final int readerex_phone;
    public static final int screen_close_mode_list_item = 2130903149;
    public static final int search_text = 2130903153;
    public static final int tab_button = 2130903156;
    public static final int tab_host_activity = 2130903157;
    public static final int tagedt = 2130903158;
    public static final int tagedt_hw = 2130903159;
    public static final int tagedt_pdf = 2130903160;
    public static final int taglyr_items = 2130903161;
    public static final int transfer_progress_item = 2130903165;

    /**
     * Runs once, when the class is first initialized, and assigns each blank final above exactly
     * once. Java rejects the class if any of them is left unassigned or assigned twice, so a field
     * added without an initializer needs a line here.
     */
    static
    {
        book_info_detail = 2130903059;
        bookmark_listitem = 2130903075;
        catalog_listitem = 2130903092;
        goto_page = 2130903101;
        note_color_dlg = 2130903110;
        note_line_size_dlg = 2130903112;
        pdg_book_note_list_item = 2130903125;
        pdg_book_note_list_popup = 2130903126;
        pdg_bookmark_list_item = 2130903127;
        pdg_bookmark_list_popup = 2130903128;
        pdg_catalog_listitem = 2130903129;
        pdg_note_user_list_item = 2130903130;
        popup_bookmarks_window = 2130903132;
        popup_cacatalog_window = 2130903133;
        popup_sub = 2130903134;
        read_catalog_list = 2130903136;
        read_lightness_setting = 2130903138;
        read_pdg_catalog = 2130903140;
        read_pdg_setting = 2130903141;
        read_progress = 2130903142;
        readerex_phone = 2130903146;
    }
}
