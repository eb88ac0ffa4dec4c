/*
 * Binds named int constants under the shared prefix 0x7f02, declared in ASCII name order with
 * values rising strictly from 0x7f020000 to 0x7f0201bd, so no two names share a value even though
 * many values in that span go unused.
 */
package com.elnoren.resources2;

public final class DrawableIds {
    /**
     * action_item_btn holds the lowest value in the class, 0x7f020000, and action_item_selected
     * the next; no name here takes 0x7f020002 through 0x7f020004, so the next entry, arrow_down,
     * is at 0x7f020005.
     */
    public static final int action_item_btn=0x7f020000;
    public static final int action_item_selected=0x7f020001;
    /**
     * Here a _night name directly follows its plain name and holds the next value, e.g. arrow_down
     * 0x7f020005 and arrow_down_night 0x7f020006; that one-step gap does not hold across the
     * class, as go_category below shows.
     */
    public static final int arrow_down=0x7f020005;
    public static final int arrow_down_night=0x7f020006;
    public static final int arrow_up=0x7f020007;
    public static final int arrow_up_night=0x7f020008;
    /**
     * blue_btn and blue_btn_down use the adjacent values 0x7f02000c and 0x7f02000d; the btn_blue_
     * entries further down are separate constants at 0x7f020036 to 0x7f020038.
     */
    public static final int blue_btn=0x7f02000c;
    public static final int blue_btn_down=0x7f02000d;
    /**
     * The three book_dl_ entries fill 0x7f020017 to 0x7f020019 without a gap, and the next name,
     * book_widget_cover_bg, jumps to 0x7f02001f.
     */
    public static final int book_dl_complete=0x7f020017;
    public static final int book_dl_error=0x7f020018;
    public static final int book_dl_notify=0x7f020019;
    public static final int book_widget_cover_bg=0x7f02001f;
    public static final int book_widget_cover_bg_night=0x7f020020;
    public static final int bookicon=0x7f020021;
    public static final int bookmark_add=0x7f020022;
    public static final int bookmark_added=0x7f020023;
    public static final int bookmarks_list=0x7f020024;
    public static final int bookmarks_list_night=0x7f020025;
    /**
     * The btn_black_ group runs 0x7f020031 to 0x7f020034 and btn_blue_ resumes at 0x7f020036, so
     * no name in this class holds 0x7f020035.
     */
    public static final int btn_black_bg_xml=0x7f020031;
    public static final int btn_black_normal=0x7f020032;
    public static final int btn_black_press=0x7f020033;
    public static final int btn_black_selector=0x7f020034;
    public static final int btn_blue_bg_xml=0x7f020036;
    public static final int btn_blue_normal=0x7f020037;
    public static final int btn_blue_press=0x7f020038;
    public static final int btn_bottom_shape=0x7f020039;
    /**
     * The four btn_left_ values 0x7f02003d to 0x7f020040 line up with the btn_right_ values
     * 0x7f020051 to 0x7f020054 at a fixed offset of 0x14 (20); for example 0x7f020051 minus
     * 0x7f02003d is 0x14.
     */
    public static final int btn_left_normal=0x7f02003d;
    public static final int btn_left_normal_night=0x7f02003e;
    public static final int btn_left_press=0x7f02003f;
    public static final int btn_left_press_night=0x7f020040;
    public static final int btn_middle_shape=0x7f020043;
    public static final int btn_normal_bg=0x7f020044;
    public static final int btn_normal_bg_night=0x7f020045;
    /**
     * The five btn_note_color_ selectors and the three btn_note_line_size selectors form one
     * unbroken run of eight values, 0x7f020046 through 0x7f02004d.
     */
    public static final int btn_note_color_blk_selector_xml=0x7f020046;
    public static final int btn_note_color_blue_selector_xml=0x7f020047;
    public static final int btn_note_color_grn_selector_xml=0x7f020048;
    public static final int btn_note_color_red_selector_xml=0x7f020049;
    public static final int btn_note_color_yel_selector_xml=0x7f02004a;
    public static final int btn_note_line_size1_selector_xml=0x7f02004b;
    public static final int btn_note_line_size2_selector_xml=0x7f02004c;
    public static final int btn_note_line_size3_selector_xml=0x7f02004d;
    public static final int btn_read_settings_new=0x7f02004e;
    public static final int btn_read_settings_new_night=0x7f02004f;
    public static final int btn_right_normal=0x7f020051;
    public static final int btn_right_normal_night=0x7f020052;
    public static final int btn_right_press=0x7f020053;
    public static final int btn_right_press_night=0x7f020054;
    public static final int btn_selector=0x7f020055;
    public static final int btn_top_shape=0x7f020059;
    public static final int btn_up_selector=0x7f02005a;
    public static final int btn_zoom_in_selector=0x7f02005b;
    public static final int btn_zoom_out_selector=0x7f02005c;
    public static final int busy=0x7f02005d;
    /**
     * checkbox and its three suffixed forms take 0x7f020063 to 0x7f020066 in sequence; the
     * note_list_checkbox_ names below are separate constants with their own values.
     */
    public static final int checkbox=0x7f020063;
    public static final int checkbox_checked=0x7f020064;
    public static final int checkbox_pressed=0x7f020065;
    public static final int checkbox_unchecked=0x7f020066;
    public static final int coners_radius_bg_xml=0x7f020068;
    public static final int default_cover=0x7f02006a;
    public static final int delete=0x7f02006c;
    public static final int dialog_black_bg=0x7f02006d;
    public static final int dropdownlist=0x7f02006e;
    /**
     * From epub_landscape_page_spliter_right at 0x7f02006f to epub_zoom_out_night at 0x7f020085
     * the epub_ names take 23 consecutive values (0x85 minus 0x6f plus one), so the block has no
     * holes.
     */
    public static final int epub_landscape_page_spliter_right=0x7f02006f;
    public static final int epub_lum_back=0x7f020070;
    public static final int epub_lum_back_night=0x7f020071;
    public static final int epub_lum_back_nightmode=0x7f020072;
    public static final int epub_lum_dark=0x7f020073;
    public static final int epub_lum_dark_nightmode=0x7f020074;
    public static final int epub_lum_light=0x7f020075;
    public static final int epub_lum_light_nightmode=0x7f020076;
    public static final int epub_lum_progress_background=0x7f020077;
    public static final int epub_lum_progress_background_nightmode=0x7f020078;
    public static final int epub_lum_progress_foreground=0x7f020079;
    public static final int epub_lum_progress_foreground_nightmode=0x7f02007a;
    public static final int epub_lum_progress_swipe_point=0x7f02007b;
    public static final int epub_progress_portrait_background=0x7f02007c;
    public static final int epub_progress_portrait_background_nightmode=0x7f02007d;
    public static final int epub_progress_portrait_forground=0x7f02007e;
    public static final int epub_progress_portrait_forground_nightmode=0x7f02007f;
    public static final int epub_progress_swipe_point=0x7f020080;
    public static final int epub_progress_swipe_point_nightmode=0x7f020081;
    public static final int epub_zoom_in=0x7f020082;
    public static final int epub_zoom_in_night=0x7f020083;
    public static final int epub_zoom_out=0x7f020084;
    public static final int epub_zoom_out_night=0x7f020085;
    /**
     * go_category at 0x7f020089 and go_category_night at 0x7f02008c are three apart, because the
     * two go_category_button_new names sort between them and take 0x7f02008a and 0x7f02008b.
     */
    public static final int go_bookmarks_button_new=0x7f020087;
    public static final int go_bookmarks_button_new_night=0x7f020088;
    public static final int go_category=0x7f020089;
    public static final int go_category_button_new=0x7f02008a;
    public static final int go_category_button_new_night=0x7f02008b;
    public static final int go_category_night=0x7f02008c;
    /**
     * ic_launcher 0x7f020091, ic_path 0x7f020093 and the icon_menu_ trio 0x7f020097 to 0x7f020099
     * leave gaps of one and more values, yet ascending order still holds across them.
     */
    public static final int ic_launcher=0x7f020091;
    public static final int ic_path=0x7f020093;
    public static final int icon_menu_detail=0x7f020097;
    public static final int icon_menu_gotopage=0x7f020098;
    public static final int icon_menu_lingtness=0x7f020099;
    public static final int line_background=0x7f02009f;
    /**
     * From no_bookmark to note_zone_bitmap_bg the names fill 90 consecutive values, 0x7f0200a5 to
     * 0x7f0200fe (0xfe minus 0xa5 plus one), the longest gap-free stretch in this class.
     */
    public static final int no_bookmark=0x7f0200a5;
    public static final int no_note=0x7f0200a6;
    public static final int note_back=0x7f0200a7;
    public static final int note_back_top=0x7f0200a8;
    public static final int note_btn=0x7f0200a9;
    public static final int note_button=0x7f0200aa;
    public static final int note_clr_bg=0x7f0200ab;
    public static final int note_clr_bg_night=0x7f0200ac;
    public static final int note_copymagnifier=0x7f0200ad;
    public static final int note_copymagnifier_plus=0x7f0200ae;
    public static final int note_dele=0x7f0200af;
    /**
     * The note_freeline_ group shows a five-name pattern that note_highlt_ and note_rect_ repeat:
     * plain, _down, _down_night, _night and _xml on five consecutive values, here 0x7f0200b0 to
     * 0x7f0200b4.
     */
    public static final int note_freeline=0x7f0200b0;
    public static final int note_freeline_down=0x7f0200b1;
    public static final int note_freeline_down_night=0x7f0200b2;
    public static final int note_freeline_night=0x7f0200b3;
    public static final int note_freeline_xml=0x7f0200b4;
    public static final int note_highlt=0x7f0200b5;
    public static final int note_highlt_down=0x7f0200b6;
    public static final int note_highlt_down_night=0x7f0200b7;
    public static final int note_highlt_night=0x7f0200b8;
    public static final int note_highlt_xml=0x7f0200b9;
    /**
     * note_line breaks that pattern: its plain, _down, _down_night and _night forms take
     * 0x7f0200ba to 0x7f0200bd, then the size1, size2 and size3 groups of four start at steps of 4
     * (0x7f0200be, 0x7f0200c2, 0x7f0200c6), so note_line_xml lands at 0x7f0200ca, 0x10 above
     * note_line.
     */
    public static final int note_line=0x7f0200ba;
    public static final int note_line_down=0x7f0200bb;
    public static final int note_line_down_night=0x7f0200bc;
    public static final int note_line_night=0x7f0200bd;
    public static final int note_line_size1=0x7f0200be;
    public static final int note_line_size1_down=0x7f0200bf;
    public static final int note_line_size1_night=0x7f0200c0;
    public static final int note_line_size1_xml=0x7f0200c1;
    public static final int note_line_size2=0x7f0200c2;
    public static final int note_line_size2_down=0x7f0200c3;
    public static final int note_line_size2_night=0x7f0200c4;
    public static final int note_line_size2_xml=0x7f0200c5;
    public static final int note_line_size3=0x7f0200c6;
    public static final int note_line_size3_down=0x7f0200c7;
    public static final int note_line_size3_night=0x7f0200c8;
    public static final int note_line_size3_xml=0x7f0200c9;
    public static final int note_line_xml=0x7f0200ca;
    public static final int note_link=0x7f0200cb;
    public static final int note_link_btn_wood_bg=0x7f0200cc;
    public static final int note_link_down=0x7f0200cd;
    public static final int note_link_down_night=0x7f0200ce;
    public static final int note_link_edit_bg=0x7f0200cf;
    public static final int note_link_edit_btn_left_down=0x7f0200d0;
    public static final int note_link_edit_btn_left_up=0x7f0200d1;
    public static final int note_link_edit_btn_right_down=0x7f0200d2;
    public static final int note_link_edit_btn_right_up=0x7f0200d3;
    public static final int note_link_edit_input_bg=0x7f0200d4;
    public static final int note_link_edit_white_bg=0x7f0200d5;
    /**
     * note_link_night is at 0x7f0200d6, 0x0b above note_link at 0x7f0200cb, because
     * note_link_btn_wood_bg, the two _down forms and the seven note_link_edit_ names sort between
     * them and take the ten values in between.
     */
    public static final int note_link_night=0x7f0200d6;
    public static final int note_link_tag=0x7f0200d7;
    public static final int note_link_xml=0x7f0200d8;
    public static final int note_list=0x7f0200d9;
    public static final int note_list_checkbox_checked=0x7f0200da;
    public static final int note_list_checkbox_selector=0x7f0200db;
    public static final int note_list_checkbox_unchecked=0x7f0200dc;
    public static final int note_list_night=0x7f0200dd;
    public static final int note_list_switch_btn_bg_xml=0x7f0200de;
    public static final int note_list_switch_btn_normal=0x7f0200df;
    public static final int note_list_switch_btn_selected=0x7f0200e0;
    public static final int note_menu_back=0x7f0200e1;
    public static final int note_menu_btn_down=0x7f0200e2;
    public static final int note_menu_btn_up=0x7f0200e3;
    public static final int note_menu_popup_down=0x7f0200e4;
    public static final int note_menu_popup_up=0x7f0200e5;
    public static final int note_open=0x7f0200e6;
    public static final int note_open_night=0x7f0200e7;
    public static final int note_panel_bg=0x7f0200e8;
    public static final int note_panel_handle=0x7f0200e9;
    public static final int note_rect=0x7f0200ea;
    public static final int note_rect_down=0x7f0200eb;
    public static final int note_rect_down_night=0x7f0200ec;
    public static final int note_rect_night=0x7f0200ed;
    public static final int note_rect_xml=0x7f0200ee;
    public static final int note_retn=0x7f0200ef;
    public static final int note_retn_night=0x7f0200f0;
    public static final int note_selected_bg=0x7f0200f1;
    /**
     * note_tag through note_tag_xml cover 0x7f0200f2 to 0x7f0200fa with no gap, and
     * note_tagbg_lines comes next at 0x7f0200fb because '_' sorts before 'b' in ASCII.
     */
    public static final int note_tag=0x7f0200f2;
    public static final int note_tag_arrow_gray=0x7f0200f3;
    public static final int note_tag_bg_gray=0x7f0200f4;
    public static final int note_tag_delete=0x7f0200f5;
    public static final int note_tag_down=0x7f0200f6;
    public static final int note_tag_down_night=0x7f0200f7;
    public static final int note_tag_icon_yel=0x7f0200f8;
    public static final int note_tag_night=0x7f0200f9;
    public static final int note_tag_xml=0x7f0200fa;
    public static final int note_tagbg_lines=0x7f0200fb;
    public static final int note_undo=0x7f0200fc;
    public static final int note_undo_night=0x7f0200fd;
    /**
     * note_zone_bitmap_bg at 0x7f0200fe is the last note_ value, and outline_list_collapse2
     * resumes at 0x7f020102.
     */
    public static final int note_zone_bitmap_bg=0x7f0200fe;
    public static final int outline_list_collapse2=0x7f020102;
    public static final int outline_list_collapse2_night=0x7f020103;
    public static final int outline_list_expand2=0x7f020104;
    public static final int outline_list_expand2_night=0x7f020105;
    public static final int pdg_bookmark_add=0x7f020106;
    public static final int pdg_bookmark_added=0x7f020107;
    public static final int pdg_note_corner_bg=0x7f020108;
    public static final int pend=0x7f020109;
    /**
     * The pm_ block fills 14 consecutive values, 0x7f02010b to 0x7f020118: hor, page and ver each
     * have four forms (plain, _night, _sel, _sel_night), and pm_sel with pm_sel_night sits between
     * page and ver.
     */
    public static final int pm_hor=0x7f02010b;
    public static final int pm_hor_night=0x7f02010c;
    public static final int pm_hor_sel=0x7f02010d;
    public static final int pm_hor_sel_night=0x7f02010e;
    public static final int pm_page=0x7f02010f;
    public static final int pm_page_night=0x7f020110;
    public static final int pm_page_sel=0x7f020111;
    public static final int pm_page_sel_night=0x7f020112;
    public static final int pm_sel=0x7f020113;
    public static final int pm_sel_night=0x7f020114;
    public static final int pm_ver=0x7f020115;
    public static final int pm_ver_night=0x7f020116;
    public static final int pm_ver_sel=0x7f020117;
    public static final int pm_ver_sel_night=0x7f020118;
    /**
     * popup through popup_night take nine unbroken values, 0x7f02011a to 0x7f020122, so
     * popup_night is 8 above popup; popup_window_bg_sm then skips to 0x7f020124.
     */
    public static final int popup=0x7f02011a;
    public static final int popup_back=0x7f02011b;
    public static final int popup_btn=0x7f02011c;
    public static final int popup_btn_night=0x7f02011d;
    public static final int popup_btn_nrmal=0x7f02011e;
    public static final int popup_btn_nrmal_night=0x7f02011f;
    public static final int popup_btn_press=0x7f020120;
    public static final int popup_btn_press_night=0x7f020121;
    public static final int popup_night=0x7f020122;
    public static final int popup_window_bg_sm=0x7f020124;
    public static final int pstart=0x7f020127;
    /**
     * From read_back at 0x7f020128 to reader_view_prev_night at 0x7f02015d the read_ and reader_
     * names hold 54 consecutive values (0x15d minus 0x128 plus one).
     */
    public static final int read_back=0x7f020128;
    public static final int read_black_bubble=0x7f020129;
    public static final int read_catalog_back=0x7f02012a;
    public static final int read_catalog_selectbar_bg=0x7f02012b;
    public static final int read_corner_bg=0x7f02012c;
    public static final int read_display=0x7f02012d;
    public static final int read_goto_page=0x7f02012e;
    public static final int read_lightness_high=0x7f02012f;
    public static final int read_lightness_low=0x7f020130;
    public static final int read_mode_day=0x7f020131;
    public static final int read_mode_night=0x7f020132;
    public static final int read_page_bg=0x7f020133;
    public static final int read_pdf_note_btn_selected=0x7f020134;
    public static final int read_pdf_note_line_size=0x7f020135;
    public static final int read_pdf_note_vertical_line_normal_xml=0x7f020136;
    public static final int read_pdg_note_btn_selected=0x7f020137;
    public static final int read_pdg_note_del=0x7f020138;
    public static final int read_pdg_note_line_size=0x7f020139;
    public static final int read_pdg_note_vertical_line_normal=0x7f02013a;
    public static final int read_pdg_note_vertical_line_selected=0x7f02013b;
    public static final int read_popup_arrow_down=0x7f02013c;
    public static final int read_popup_content_bg=0x7f02013d;
    public static final int read_radio_btn_bg=0x7f02013e;
    public static final int read_radio_checked=0x7f02013f;
    public static final int read_radio_normal=0x7f020140;
    public static final int read_seekbar_progress_background=0x7f020141;
    public static final int read_seekbar_progress_forground=0x7f020142;
    public static final int read_seekbar_style=0x7f020143;
    public static final int read_seekbar_thumb=0x7f020144;
    public static final int read_setting_down=0x7f020145;
    public static final int read_setting_separator=0x7f020146;
    public static final int read_setting_up=0x7f020147;
    public static final int read_settings_btn=0x7f020148;
    public static final int read_settings_btn_night=0x7f020149;
    public static final int read_view_left_shadow=0x7f02014a;
    public static final int read_view_right_shadow=0x7f02014b;
    public static final int read_view_scroll_back=0x7f02014c;
    public static final int read_view_scroll_back_night=0x7f02014d;
    public static final int read_view_scroll_point=0x7f02014e;
    public static final int read_view_scroll_point_night=0x7f02014f;
    public static final int read_view_scroll_progress_line=0x7f020150;
    public static final int read_view_scroll_progress_line_night=0x7f020151;
    public static final int reader_bg=0x7f020152;
    public static final int reader_page_loading=0x7f020153;
    public static final int reader_toolbar_bg=0x7f020154;
    public static final int reader_toolbar_bg_bottom=0x7f020155;
    public static final int reader_toolbar_bg_bottom_night=0x7f020156;
    public static final int reader_toolbar_bg_night=0x7f020157;
    public static final int reader_toolbar_bottom_bg=0x7f020158;
    public static final int reader_toolbar_top_bg=0x7f020159;
    public static final int reader_view_next=0x7f02015a;
    public static final int reader_view_next_night=0x7f02015b;
    public static final int reader_view_prev=0x7f02015c;
    public static final int reader_view_prev_night=0x7f02015d;
    public static final int recent_background=0x7f02015e;
    /**
     * The rm_ names mark their variants with _nightmode rather than _night, and each _nightmode
     * value is one above its base, e.g. rm_night 0x7f020162 and rm_night_nightmode 0x7f020163; the
     * eight values are consecutive.
     */
    public static final int rm_night=0x7f020162;
    public static final int rm_night_nightmode=0x7f020163;
    public static final int rm_night_sel=0x7f020164;
    public static final int rm_night_sel_nightmode=0x7f020165;
    public static final int rm_normal=0x7f020166;
    public static final int rm_normal_nightmode=0x7f020167;
    public static final int rm_normal_sel=0x7f020168;
    public static final int rm_normal_sel_nightmode=0x7f020169;
    /**
     * search_bar_btn 0x7f020179, search_pic 0x7f02017b and search_text_bg 0x7f02017d skip one
     * value each; searchbook0 through searchbook_btn_blue then run without a gap up to 0x7f020183.
     */
    public static final int search_bar_btn=0x7f020179;
    public static final int search_pic=0x7f02017b;
    public static final int search_text_bg=0x7f02017d;
    public static final int searchbook0=0x7f02017e;
    public static final int searchbook1=0x7f02017f;
    public static final int searchbook_blue0=0x7f020180;
    public static final int searchbook_blue1=0x7f020181;
    public static final int searchbook_btn=0x7f020182;
    public static final int searchbook_btn_blue=0x7f020183;
    /**
     * seekbar_style_night at 0x7f020189 is five above seekbar_style at 0x7f020184, since the _ep
     * and _new names and their night forms sort between them.
     */
    public static final int seekbar_style=0x7f020184;
    public static final int seekbar_style_ep=0x7f020185;
    public static final int seekbar_style_ep_night=0x7f020186;
    public static final int seekbar_style_new=0x7f020187;
    public static final int seekbar_style_new_night=0x7f020188;
    public static final int seekbar_style_night=0x7f020189;
    public static final int selectbar_btn_blue_normal=0x7f02018c;
    public static final int selectbar_btn_blue_press=0x7f02018d;
    public static final int separator_dashed=0x7f02018e;
    public static final int separator_dashed_repeat=0x7f02018f;
    public static final int shape_bg_listview=0x7f020190;
    public static final int shape_bg_listview_night=0x7f020191;
    public static final int sort_btn=0x7f020194;
    public static final int sort_selected_down=0x7f020195;
    public static final int sort_selected_up=0x7f020196;
    /**
     * The six stocke_ values 0x7f020199 to 0x7f02019e cover blk, blue, grn, pink, red and yel,
     * whereas the btn_note_color_ selectors above have five colours and no pink form.
     */
    public static final int stocke_blk_bg_xml=0x7f020199;
    public static final int stocke_blue_bg_xml=0x7f02019a;
    public static final int stocke_grn_bg_xml=0x7f02019b;
    public static final int stocke_pink_bg_xml=0x7f02019c;
    public static final int stocke_red_bg_xml=0x7f02019d;
    public static final int stocke_yel_bg_xml=0x7f02019e;
    /**
     * Each whiteskin_bookbg_ side has an _s twin one value above it, e.g. bottom 0x7f0201ae and
     * bottom_s 0x7f0201af, and the eight values run unbroken to 0x7f0201b5.
     */
    public static final int whiteskin_bookbg_bottom=0x7f0201ae;
    public static final int whiteskin_bookbg_bottom_s=0x7f0201af;
    public static final int whiteskin_bookbg_left=0x7f0201b0;
    public static final int whiteskin_bookbg_left_s=0x7f0201b1;
    public static final int whiteskin_bookbg_right=0x7f0201b2;
    public static final int whiteskin_bookbg_right_s=0x7f0201b3;
    public static final int whiteskin_bookbg_top=0x7f0201b4;
    public static final int whiteskin_bookbg_top_s=0x7f0201b5;
    public static final int wood_btn=0x7f0201b6;
    public static final int wood_btn_0=0x7f0201b7;
    public static final int wood_btn_1=0x7f0201b8;
    public static final int xlistview_arrow=0x7f0201b9;
    /**
     * zoom_out_press at 0x7f0201bd is the highest value here; these zoom_ constants differ from
     * epub_zoom_in 0x7f020082 and btn_zoom_in_selector 0x7f02005b, so swapping one name for
     * another changes the number passed along.
     */
    public static final int zoom_in=0x7f0201ba;
    public static final int zoom_in_press=0x7f0201bb;
    public static final int zoom_out=0x7f0201bc;
    public static final int zoom_out_press=0x7f0201bd;
}
