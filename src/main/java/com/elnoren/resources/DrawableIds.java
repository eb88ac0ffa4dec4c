/*
 * Holds a fixed table of named int constants, each a public static final field set from a literal,
 * with no methods or logic. Because every field is a compile-time constant, javac copies its
 * number into any class that reads it, and that class keeps the old number until it is recompiled
 * too. Fields are listed in ASCII order of their names, and their values rise strictly in that
 * same order, so no two share a value. Many names form families that share a stem and differ by
 * suffixes such as _down, _night, _nightmode, _sel or _press, each with its own number.
 */
package com.elnoren.resources;

/**
 * Declared final so no subclass can add or shadow constants, and it has only static fields, so
 * every value is read as DrawableIds.name without an instance.
 */
public final class DrawableIds {
    /**
     * Lowest value in the table; the highest, zoom_out_press, is 2130837949, so the 285 fields lie
     * in a span of 446 numbers and stay well inside int range.
     */
    public static final int action_item_btn = 2130837504;
    public static final int action_item_selected = 2130837505;
    /**
     * Values are not contiguous: after 2130837505 the next used number is 2130837509, so
     * 2130837506 to 2130837508 belong to no field here, and an int compared against these
     * constants finds no match for them.
     */
    public static final int arrow_down = 2130837509;
    /**
     * Here the _night form is the base value plus one (2130837509 to 2130837510), but that holds
     * only where nothing sorts between the two names, so a night value cannot be computed from its
     * base.
     */
    public static final int arrow_down_night = 2130837510;
    public static final int arrow_up = 2130837511;
    public static final int arrow_up_night = 2130837512;
    public static final int blue_btn = 2130837516;
    public static final int blue_btn_down = 2130837517;
    /**
     * The three book_dl_ entries are consecutive, 2130837527 to 2130837529.
     */
    public static final int book_dl_complete = 2130837527;
    public static final int book_dl_error = 2130837528;
    public static final int book_dl_notify = 2130837529;
    public static final int book_widget_cover_bg = 2130837535;
    public static final int book_widget_cover_bg_night = 2130837536;
    /**
     * bookicon comes after book_widget_cover_bg_night because '_' (95) is below 'i' (105) in
     * ASCII; a new field placed by byte order rather than by word or case-insensitive order keeps
     * values rising with names.
     */
    public static final int bookicon = 2130837537;
    public static final int bookmarks_list = 2130837540;
    public static final int bookmarks_list_night = 2130837541;
    /**
     * The btn_black_ family has four consecutive entries, 2130837553 to 2130837556, while
     * btn_blue_ has three and no _selector entry, so the two families do not match suffix for
     * suffix.
     */
    public static final int btn_black_bg_xml = 2130837553;
    public static final int btn_black_normal = 2130837554;
    public static final int btn_black_press = 2130837555;
    public static final int btn_black_selector = 2130837556;
    public static final int btn_blue_bg_xml = 2130837558;
    public static final int btn_blue_normal = 2130837559;
    public static final int btn_blue_press = 2130837560;
    public static final int btn_bottom_shape = 2130837561;
    /**
     * btn_left_ and btn_right_ each have normal and press forms, each with a _night form, at
     * 2130837565 to 2130837568 and 2130837585 to 2130837588.
     */
    public static final int btn_left_normal = 2130837565;
    public static final int btn_left_normal_night = 2130837566;
    public static final int btn_left_press = 2130837567;
    public static final int btn_left_press_night = 2130837568;
    public static final int btn_middle_shape = 2130837571;
    public static final int btn_normal_bg = 2130837572;
    public static final int btn_normal_bg_night = 2130837573;
    /**
     * Five btn_note_color_ selectors run 2130837574 to 2130837578, and the three
     * btn_note_line_size selectors continue at 2130837579 to 2130837581, making one unbroken run
     * of eight.
     */
    public static final int btn_note_color_blk_selector_xml = 2130837574;
    public static final int btn_note_color_blue_selector_xml = 2130837575;
    public static final int btn_note_color_grn_selector_xml = 2130837576;
    public static final int btn_note_color_red_selector_xml = 2130837577;
    public static final int btn_note_color_yel_selector_xml = 2130837578;
    public static final int btn_note_line_size1_selector_xml = 2130837579;
    public static final int btn_note_line_size2_selector_xml = 2130837580;
    public static final int btn_note_line_size3_selector_xml = 2130837581;
    public static final int btn_read_settings_new = 2130837582;
    public static final int btn_read_settings_new_night = 2130837583;
    public static final int btn_right_normal = 2130837585;
    public static final int btn_right_normal_night = 2130837586;
    public static final int btn_right_press = 2130837587;
    public static final int btn_right_press_night = 2130837588;
    public static final int btn_selector = 2130837589;
    public static final int btn_top_shape = 2130837593;
    public static final int btn_up_selector = 2130837594;
    public static final int btn_zoom_in_selector = 2130837595;
    public static final int btn_zoom_out_selector = 2130837596;
    public static final int busy = 2130837597;
    /**
     * The four checkbox entries take consecutive values 2130837603 to 2130837606.
     */
    public static final int checkbox = 2130837603;
    public static final int checkbox_checked = 2130837604;
    public static final int checkbox_pressed = 2130837605;
    public static final int checkbox_unchecked = 2130837606;
    public static final int coners_radius_bg_xml = 2130837608;
    public static final int default_cover = 2130837610;
    public static final int delete = 2130837612;
    public static final int dialog_black_bg = 2130837613;
    public static final int dropdownlist = 2130837614;
    /**
     * The epub_ names use two suffix spellings, _night and _nightmode, and epub_lum_back has both
     * (2130837617 and 2130837618), so these are separate constants and one cannot stand in for the
     * other.
     */
    public static final int epub_landscape_page_spliter_right = 2130837615;
    public static final int epub_lum_back = 2130837616;
    public static final int epub_lum_back_night = 2130837617;
    public static final int epub_lum_back_nightmode = 2130837618;
    public static final int epub_lum_dark = 2130837619;
    public static final int epub_lum_dark_nightmode = 2130837620;
    public static final int epub_lum_light = 2130837621;
    public static final int epub_lum_light_nightmode = 2130837622;
    public static final int epub_lum_progress_background = 2130837623;
    public static final int epub_lum_progress_background_nightmode = 2130837624;
    public static final int epub_lum_progress_foreground = 2130837625;
    public static final int epub_lum_progress_foreground_nightmode = 2130837626;
    public static final int epub_lum_progress_swipe_point = 2130837627;
    public static final int epub_progress_portrait_background = 2130837628;
    public static final int epub_progress_portrait_background_nightmode = 2130837629;
    public static final int epub_progress_portrait_forground = 2130837630;
    public static final int epub_progress_portrait_forground_nightmode = 2130837631;
    public static final int epub_progress_swipe_point = 2130837632;
    public static final int epub_progress_swipe_point_nightmode = 2130837633;
    public static final int epub_zoom_in = 2130837634;
    public static final int epub_zoom_in_night = 2130837635;
    public static final int epub_zoom_out = 2130837636;
    public static final int epub_zoom_out_night = 2130837637;
    public static final int go_bookmarks_button_new = 2130837639;
    public static final int go_bookmarks_button_new_night = 2130837640;
    public static final int go_category = 2130837641;
    public static final int go_category_button_new = 2130837642;
    public static final int go_category_button_new_night = 2130837643;
    /**
     * go_category_night (2130837644) is three above go_category (2130837641) because the two
     * go_category_button_new entries sort between them.
     */
    public static final int go_category_night = 2130837644;
    /**
     * ic_launcher and ic_path sort before the icon_menu_ entries since '_' (95) is below 'o'
     * (111).
     */
    public static final int ic_launcher = 2130837649;
    public static final int ic_path = 2130837651;
    public static final int icon_menu_detail = 2130837655;
    public static final int icon_menu_gotopage = 2130837656;
    public static final int icon_menu_lingtness = 2130837657;
    public static final int line_background = 2130837663;
    public static final int note_back_top = 2130837672;
    public static final int note_btn = 2130837673;
    public static final int note_button = 2130837674;
    public static final int note_clr_bg = 2130837675;
    public static final int note_clr_bg_night = 2130837676;
    public static final int note_copymagnifier = 2130837677;
    public static final int note_copymagnifier_plus = 2130837678;
    public static final int note_dele = 2130837679;
    /**
     * Six note_ names, freeline, highlt, line, link, rect and tag, each come with plain, _down,
     * _down_night and _night forms.
     */
    public static final int note_freeline = 2130837680;
    public static final int note_freeline_down = 2130837681;
    public static final int note_freeline_down_night = 2130837682;
    public static final int note_freeline_night = 2130837683;
    public static final int note_highlt = 2130837685;
    public static final int note_highlt_down = 2130837686;
    public static final int note_highlt_down_night = 2130837687;
    public static final int note_highlt_night = 2130837688;
    public static final int note_line = 2130837690;
    public static final int note_line_down = 2130837691;
    public static final int note_line_down_night = 2130837692;
    public static final int note_line_night = 2130837693;
    /**
     * note_line_size1 to note_line_size3 each have plain, _down, _night and _xml forms but no
     * _down_night, so the four-form pattern of note_line above does not carry over to them.
     */
    public static final int note_line_size1 = 2130837694;
    public static final int note_line_size1_down = 2130837695;
    public static final int note_line_size1_night = 2130837696;
    public static final int note_line_size1_xml = 2130837697;
    public static final int note_line_size2 = 2130837698;
    public static final int note_line_size2_down = 2130837699;
    public static final int note_line_size2_night = 2130837700;
    public static final int note_line_size2_xml = 2130837701;
    public static final int note_line_size3 = 2130837702;
    public static final int note_line_size3_down = 2130837703;
    public static final int note_line_size3_night = 2130837704;
    public static final int note_line_size3_xml = 2130837705;
    public static final int note_link = 2130837707;
    public static final int note_link_btn_wood_bg = 2130837708;
    public static final int note_link_down = 2130837709;
    public static final int note_link_down_night = 2130837710;
    public static final int note_link_edit_bg = 2130837711;
    public static final int note_link_edit_btn_left_down = 2130837712;
    public static final int note_link_edit_btn_left_up = 2130837713;
    public static final int note_link_edit_btn_right_down = 2130837714;
    public static final int note_link_edit_btn_right_up = 2130837715;
    public static final int note_link_edit_input_bg = 2130837716;
    public static final int note_link_edit_white_bg = 2130837717;
    public static final int note_link_night = 2130837718;
    public static final int note_link_tag = 2130837719;
    /**
     * note_list is 2130837721 and note_list_night is 2130837725, and no field here takes the three
     * numbers between them.
     */
    public static final int note_list = 2130837721;
    public static final int note_list_night = 2130837725;
    public static final int note_menu_back = 2130837729;
    public static final int note_menu_btn_down = 2130837730;
    public static final int note_menu_btn_up = 2130837731;
    public static final int note_menu_popup_down = 2130837732;
    public static final int note_menu_popup_up = 2130837733;
    /**
     * note_open, note_retn and note_undo each have only a _night companion and no _down form.
     */
    public static final int note_open = 2130837734;
    public static final int note_open_night = 2130837735;
    public static final int note_rect = 2130837738;
    public static final int note_rect_down = 2130837739;
    public static final int note_rect_down_night = 2130837740;
    public static final int note_rect_night = 2130837741;
    public static final int note_retn = 2130837743;
    public static final int note_retn_night = 2130837744;
    public static final int note_tag = 2130837746;
    public static final int note_tag_arrow_gray = 2130837747;
    public static final int note_tag_bg_gray = 2130837748;
    public static final int note_tag_delete = 2130837749;
    public static final int note_tag_down = 2130837750;
    public static final int note_tag_down_night = 2130837751;
    public static final int note_tag_icon_yel = 2130837752;
    public static final int note_tag_night = 2130837753;
    public static final int note_tagbg_lines = 2130837755;
    public static final int note_undo = 2130837756;
    public static final int note_undo_night = 2130837757;
    public static final int note_zone_bitmap_bg = 2130837758;
    /**
     * The collapse2 and expand2 entries each pair a plain value with a _night value one above it,
     * 2130837762 to 2130837765.
     */
    public static final int outline_list_collapse2 = 2130837762;
    public static final int outline_list_collapse2_night = 2130837763;
    public static final int outline_list_expand2 = 2130837764;
    public static final int outline_list_expand2_night = 2130837765;
    public static final int pend = 2130837769;
    /**
     * The pm_ entries form a run of fourteen consecutive values, 2130837771 to 2130837784: hor,
     * page and ver each have plain, _night, _sel and _sel_night forms, while pm_sel has only plain
     * and _night.
     */
    public static final int pm_hor = 2130837771;
    public static final int pm_hor_night = 2130837772;
    public static final int pm_hor_sel = 2130837773;
    public static final int pm_hor_sel_night = 2130837774;
    public static final int pm_page = 2130837775;
    public static final int pm_page_night = 2130837776;
    public static final int pm_page_sel = 2130837777;
    public static final int pm_page_sel_night = 2130837778;
    public static final int pm_sel = 2130837779;
    public static final int pm_sel_night = 2130837780;
    public static final int pm_ver = 2130837781;
    public static final int pm_ver_night = 2130837782;
    public static final int pm_ver_sel = 2130837783;
    public static final int pm_ver_sel_night = 2130837784;
    /**
     * The nine popup_ entries from popup to popup_night are consecutive, 2130837786 to 2130837794,
     * with popup_btn_nrmal used exactly as spelled.
     */
    public static final int popup = 2130837786;
    public static final int popup_back = 2130837787;
    public static final int popup_btn = 2130837788;
    public static final int popup_btn_night = 2130837789;
    public static final int popup_btn_nrmal = 2130837790;
    public static final int popup_btn_nrmal_night = 2130837791;
    public static final int popup_btn_press = 2130837792;
    public static final int popup_btn_press_night = 2130837793;
    public static final int popup_night = 2130837794;
    public static final int popup_window_bg_sm = 2130837796;
    public static final int pstart = 2130837799;
    public static final int read_back = 2130837800;
    public static final int read_corner_bg = 2130837804;
    /**
     * read_pdf_ and read_pdg_ are distinct prefixes with separate numbers, and only read_pdg_ has
     * a _del entry.
     */
    public static final int read_pdf_note_btn_selected = 2130837812;
    public static final int read_pdf_note_line_size = 2130837813;
    public static final int read_pdg_note_btn_selected = 2130837815;
    public static final int read_pdg_note_del = 2130837816;
    public static final int read_pdg_note_line_size = 2130837817;
    public static final int read_popup_arrow_down = 2130837820;
    public static final int read_popup_content_bg = 2130837821;
    public static final int read_radio_btn_bg = 2130837822;
    public static final int read_radio_checked = 2130837823;
    public static final int read_radio_normal = 2130837824;
    /**
     * The read_setting_ entries sort before read_settings_btn because '_' (95) is below 's' (115).
     */
    public static final int read_setting_down = 2130837829;
    public static final int read_setting_separator = 2130837830;
    public static final int read_setting_up = 2130837831;
    public static final int read_settings_btn = 2130837832;
    public static final int read_settings_btn_night = 2130837833;
    public static final int read_view_left_shadow = 2130837834;
    public static final int read_view_right_shadow = 2130837835;
    public static final int read_view_scroll_back = 2130837836;
    public static final int read_view_scroll_back_night = 2130837837;
    public static final int read_view_scroll_point = 2130837838;
    public static final int read_view_scroll_point_night = 2130837839;
    public static final int read_view_scroll_progress_line = 2130837840;
    public static final int read_view_scroll_progress_line_night = 2130837841;
    /**
     * reader_ names follow the read_view_ names because '_' (95) is below 'e' (101).
     */
    public static final int reader_bg = 2130837842;
    public static final int reader_page_loading = 2130837843;
    public static final int reader_toolbar_bg = 2130837844;
    public static final int reader_toolbar_bg_bottom = 2130837845;
    public static final int reader_toolbar_bg_bottom_night = 2130837846;
    public static final int reader_toolbar_bg_night = 2130837847;
    public static final int reader_view_next = 2130837850;
    public static final int reader_view_next_night = 2130837851;
    public static final int reader_view_prev = 2130837852;
    public static final int reader_view_prev_night = 2130837853;
    public static final int recent_background = 2130837854;
    /**
     * rm_night and rm_normal each have plain, _nightmode, _sel and _sel_nightmode forms, eight
     * consecutive values 2130837858 to 2130837865; this family uses _nightmode, not _night.
     */
    public static final int rm_night = 2130837858;
    public static final int rm_night_nightmode = 2130837859;
    public static final int rm_night_sel = 2130837860;
    public static final int rm_night_sel_nightmode = 2130837861;
    public static final int rm_normal = 2130837862;
    public static final int rm_normal_nightmode = 2130837863;
    public static final int rm_normal_sel = 2130837864;
    public static final int rm_normal_sel_nightmode = 2130837865;
    public static final int search_bar_btn = 2130837881;
    public static final int search_pic = 2130837883;
    public static final int search_text_bg = 2130837885;
    /**
     * searchbook0 and searchbook1 come before searchbook_blue0 because the digits sort below '_'.
     */
    public static final int searchbook0 = 2130837886;
    public static final int searchbook1 = 2130837887;
    public static final int searchbook_blue0 = 2130837888;
    public static final int searchbook_blue1 = 2130837889;
    public static final int searchbook_btn = 2130837890;
    public static final int searchbook_btn_blue = 2130837891;
    /**
     * The six seekbar_style entries are consecutive, 2130837892 to 2130837897, with _ep, _new and
     * the plain style each paired with a _night form.
     */
    public static final int seekbar_style = 2130837892;
    public static final int seekbar_style_ep = 2130837893;
    public static final int seekbar_style_ep_night = 2130837894;
    public static final int seekbar_style_new = 2130837895;
    public static final int seekbar_style_new_night = 2130837896;
    public static final int seekbar_style_night = 2130837897;
    public static final int separator_dashed = 2130837902;
    public static final int separator_dashed_repeat = 2130837903;
    public static final int shape_bg_listview = 2130837904;
    public static final int shape_bg_listview_night = 2130837905;
    public static final int sort_btn = 2130837908;
    public static final int sort_selected_down = 2130837909;
    public static final int sort_selected_up = 2130837910;
    /**
     * The six stocke_ entries run 2130837913 to 2130837918 in name order, blk, blue, grn, pink,
     * red, yel.
     */
    public static final int stocke_blk_bg_xml = 2130837913;
    public static final int stocke_blue_bg_xml = 2130837914;
    public static final int stocke_grn_bg_xml = 2130837915;
    public static final int stocke_pink_bg_xml = 2130837916;
    public static final int stocke_red_bg_xml = 2130837917;
    public static final int stocke_yel_bg_xml = 2130837918;
    /**
     * whiteskin_bookbg_ covers bottom, left, right and top, each with an _s form, as eight
     * consecutive values 2130837934 to 2130837941.
     */
    public static final int whiteskin_bookbg_bottom = 2130837934;
    public static final int whiteskin_bookbg_bottom_s = 2130837935;
    public static final int whiteskin_bookbg_left = 2130837936;
    public static final int whiteskin_bookbg_left_s = 2130837937;
    public static final int whiteskin_bookbg_right = 2130837938;
    public static final int whiteskin_bookbg_right_s = 2130837939;
    public static final int whiteskin_bookbg_top = 2130837940;
    public static final int whiteskin_bookbg_top_s = 2130837941;
    public static final int wood_btn = 2130837942;
    /**
     * wood_btn_0 and wood_btn_1 follow wood_btn directly, at 2130837943 and 2130837944.
     */
    public static final int wood_btn_0 = 2130837943;
    public static final int wood_btn_1 = 2130837944;
    public static final int xlistview_arrow = 2130837945;
    /**
     * The last four fields run 2130837946 to 2130837949, and zoom_out_press holds the largest
     * value, so a field added after it keeps the rising order only if its name sorts after
     * zoom_out_press and its value exceeds 2130837949.
     */
    public static final int zoom_in = 2130837946;
    public static final int zoom_in_press = 2130837947;
    public static final int zoom_out = 2130837948;
    public static final int zoom_out_press = 2130837949;
}
