/*
 * Defines named int identifiers for text entries, grouped by screen or feature: page-kind labels,
 * note editing, Bluetooth and Wi-Fi transfer, login, sorting and bookmarks. The class has no
 * methods and holds no state. Callers pass a constant wherever an int text identifier is expected,
 * so the field name is the only link between calling code and the text. Numeric values do not
 * follow declaration order, and groups interleave, so a value cannot be worked out by counting
 * from the field declared above it.
 */
package com.elnoren.resources2;

/**
 * Every field is a static final int with a literal initializer, so Java copies each value into the
 * classes that read it. A changed value only reaches those classes when they are recompiled too.
 */
public final class StringResources {
    /**
     * pdg reader
     * */
    public static final int bok_page = 2131230751;
    /**
     * The page-kind values run cov_page 750, bok_page 751, leg_page 752, fow_page 753, cat_page
     * 754, txt_page 755, then insert, att and bac at 756 to 758 (last three digits). The listing
     * order here is therefore not the numeric order, which matters before deriving one kind from
     * another by adding an offset.
     */
    public static final int cat_page = 2131230754;
    public static final int leg_page = 2131230752;
    public static final int cov_page = 2131230750;
    public static final int fow_page = 2131230753;
    public static final int txt_page = 2131230755;
    public static final int insert_page = 2131230756;
    public static final int att_page = 2131230757;
    public static final int bac_page = 2131230758;
    /**
     * These two sit in other numeric runs (881 and 787), away from the page-kind block above, even
     * though they are declared beside it.
     */
    public static final int page_index = 2131230881;
    public static final int input_page_no_error = 2131230787;

    /**
     * done (830) is numbered above hide_note (829). The note_alert, note_ok and note_cancle values
     * are consecutive at 768 to 770.
     */
    public static final int done = 2131230830;
    public static final int hide_note = 2131230829;
    public static final int note_alert = 2131230768;
    public static final int note_ok = 2131230769;
    public static final int note_cancle = 2131230770;
    
    /**
     * font_zoom_error (759) numbers just below font_zoom_maximum (760), and the run continues
     * through font_zoom_out (763), timeout_get_totalpage (764) and read_tip_endpage (765).
     * switch_note_tip (854) is outside that run.
     */
    public static final int font_zoom_maximum = 2131230760;
    public static final int font_zoom_minimum = 2131230761;
    public static final int font_zoom_in = 2131230762;
    public static final int font_zoom_out = 2131230763;
    public static final int font_zoom_error = 2131230759;
    public static final int timeout_get_totalpage = 2131230764;
    public static final int read_tip_endpage = 2131230765;
    public static final int switch_note_tip = 2131230854;

    /**
     * warning, yes and no are consecutive at 746 to 748. error (857) and close (858) are adjacent
     * to each other but far from them, so this block is not one numeric range.
     */
    public static final int error = 2131230857;
    public static final int warning = 2131230746;
    public static final int yes = 2131230747;
    public static final int no = 2131230748;
    public static final int close = 2131230858;
    public static final int info = 2131230856;
    public static final int refresh = 2131230745;
    public static final int unk_page = 2131230749;
    public static final int book_title = 2131230967;
    
    /**
     * dummy_content (968) numbers below dummy_button (969), the reverse of their declared order.
     */
    public static final int cancel = 2131230966;
    public static final int dummy_button = 2131230969;
    public static final int dummy_content = 2131230968;
    
    /**
     * book_search_tip (859) precedes search_tip (860) numerically, and input_address follows at
     * 861.
     */
    public static final int search_tip = 2131230860;
    public static final int book_search_tip = 2131230859;
    public static final int input_address = 2131230861;
    
    /**
     * These three descend in declaration order: file_accept 965, send 964, accept 963.
     */
    public static final int file_accept = 2131230965;
    public static final int send = 2131230964;
    public static final int accept = 2131230963;
    
    /**
     * The Bluetooth messages span 934 to 945 but out of declared order. connect_fail (943) and
     * bluetooth_connect_fail (944) are separate entries with distinct values, so choosing one does
     * not select the other.
     */
    public static final int file_accept_tip = 2131230952;
    public static final int check_bluetooth = 2131230938;
    public static final int search_bluetooth = 2131230939;
    public static final int bluetooth_not_found = 2131230940;
    public static final int bluetooth_dev_not_found = 2131230941;
    public static final int bluetooth_open_fail = 2131230945;
    public static final int bluetooth_send = 2131230937;
    public static final int book_on_bluetooth_send = 2131230934;
    public static final int connect_fail = 2131230943;
    
    /*
     * 蓝牙连接不成功。
     * 
     * */
    public static final int bluetooth_connect_fail = 2131230944;
    
    
    /***********************************************************************************/
    public static final int xlistview_header_hint_normal = 2131230720;
    /**
     * Together with the header hint declared above at 720, these six xlistview entries form the
     * unbroken run 720 to 725. Header and footer hints are therefore consecutive values.
     */
    public static final int xlistview_header_hint_ready = 2131230721;
    public static final int xlistview_header_hint_loading = 2131230722;
    public static final int xlistview_header_last_time = 2131230723;
    public static final int xlistview_footer_hint_normal = 2131230724;
    public static final int xlistview_footer_hint_ready = 2131230725;
    
    /**
     * loading_request (730) belongs to the same low run as hello, app_name and the pathserver
     * entries, not to the load-error values below.
     */
    public static final int loading_request = 2131230730;
    
    /**
     * open_book_error (852) numbers below book_load_error (855), though declared after it.
     */
    public static final int book_load_error = 2131230855;
    public static final int open_book_error = 2131230852;
    
    /**
     * pageRange (817) numbers just below the two zoom descriptions (818, 819), and search (808)
     * belongs to a different run.
     */
    public static final int search = 2131230808;
    public static final int zoom_in_btn_des = 2131230818;
    public static final int zoom_out_btn_des = 2131230819;
    public static final int pageRange = 2131230817;
    
    /**
     * The three page-mode labels 820 to 822 lead straight into the screen-close options at 823,
     * making one continuous range across both groups.
     */
    public static final int page_mode_txt_book = 2131230820;
    public static final int page_mode_txt_hor = 2131230821;
    public static final int page_mode_txt_ver = 2131230822;
    
    /**
     * The five screen-close options run 823 to 827 in the same order as declared: sys, 5m, 10m,
     * 30m, not. screen_close_tip (851) lies outside that range.
     */
    public static final int screen_close_mode_txt_sys = 2131230823;
    public static final int screen_close_mode_txt_5m = 2131230824;
    public static final int screen_close_mode_txt_10m = 2131230825;
    public static final int screen_close_mode_txt_30m = 2131230826;
    public static final int screen_close_mode_txt_not = 2131230827;
    public static final int screen_close_tip = 2131230851;
    
    /**
     * trying_to_load (726) and update_url (727) number below hello (728) and app_name (729),
     * though declared after them.
     */
    public static final int hello = 2131230728;
    public static final int app_name = 2131230729;
    public static final int trying_to_load = 2131230726;
    public static final int update_url = 2131230727;
    
    /**
     * app_name_path (731) precedes package_name (732) numerically. The pathserver entries and
     * action_settings then follow in declared order from 733 to 739.
     */
    public static final int package_name = 2131230732;
    public static final int app_name_path = 2131230731;
    public static final int pathserver_error = 2131230733;
    public static final int pathserver_http_error_500 = 2131230734;
    public static final int pathserver_http_error_400 = 2131230735;
    public static final int pathserver_http_error_connect = 2131230736;
    public static final int pathserver_not_login = 2131230737;
    public static final int pathserver_book_not_found_500 = 2131230738;
    public static final int action_settings = 2131230739;
    
    /**
     * The read-mode choices flip, curl and cancel are 929 to 931. book_send (932) and book_on_send
     * (933) come after them, reversing the declared order of the two groups.
     */
    public static final int book_on_send = 2131230933;
    public static final int book_send = 2131230932;
    public static final int book_read_flip = 2131230929;
    public static final int book_read_curl = 2131230930;
    public static final int book_read_cancel = 2131230931;
    
    /**
     * The Wi-Fi entries descend as declared, from 951 down to 948.
     */
    public static final int file_transfer = 2131230951;
    public static final int wifi_not_open = 2131230950;
    public static final int wifi_open_fail = 2131230949;
    public static final int search_wifi = 2131230948;
    
    /**
     * The accept-status messages start at 953, then jump from 956 to file_accept_over at 961. The
     * dl_notify block uses 741 to 744, and hello_world (740), declared between its members, is
     * numbered just before it.
     */
    public static final int on_accept_tip = 2131230953;
    public static final int file_accept_over = 2131230961;
    public static final int file_accept_fail = 2131230954;
    public static final int accept_fail = 2131230955;
    public static final int accept_over = 2131230956;
    public static final int click_show_accept_progress = 2131230962;
    public static final int dl_notify_title = 2131230741;
    public static final int dl_notify_msg = 2131230742;
    public static final int hello_world = 2131230740;
    public static final int dl_notify_complete = 2131230743;
    public static final int dl_notify_error = 2131230744;
    
    public static final int check_wifi = 2131230947;
    
    /**
     * The send-status quartet runs 957 to 960 in order. The other entries here scatter across 914,
     * 935, 936, 942 and 946.
     */
    public static final int file_send_fail = 2131230957;
    public static final int file_send_over = 2131230958;
    public static final int send_fail = 2131230959;
    public static final int send_over = 2131230960;
    public static final int click_show_send_progress = 2131230935;
    public static final int book_on_wifi_send = 2131230936;
    public static final int wifi_send = 2131230946;
    public static final int wifi_dev_not_found = 2131230942;
    public static final int search_result = 2131230914;
    
    /**
     * The six detail titles run 920 to 925 in order, and the next three continue to 928.
     * read_mode_txt (849) breaks that sequence.
     */
    public static final int book_name_title = 2131230920;
    public static final int author_title = 2131230921;
    public static final int publisher_title = 2131230922;
    public static final int publish_date_title = 2131230923;
    public static final int total_pages_title = 2131230924;
    public static final int book_type_title = 2131230925;
    
    public static final int file_path_title = 2131230926;
    public static final int read_online = 2131230927;
    public static final int read_mode_txt = 2131230849;
    public static final int book_read_mode = 2131230928;
    
    /**
     * The first three note page labels descend from 798 to 796. note_edit_hyperlink (794) is lower
     * still, and the last two climb to 799 and 800.
     */
    public static final int note_page_no = 2131230798;
    public static final int note_text_page = 2131230797;
    public static final int note_page_type = 2131230796;
    public static final int note_edit_hyperlink = 2131230794;
    public static final int note_please_input_url = 2131230799;
    public static final int note_inner_book_link = 2131230800;
    
    
    /**
     * The local-library messages fill 896 to 904, but sd_copying_tip (899) and sd_read_tip (900)
     * come before sd_copy_tip (901) numerically.
     */
    public static final int sd_copy_tip = 2131230901;
    public static final int sd_copying_tip = 2131230899;
    public static final int sd_read_tip = 2131230900;
    public static final int parse_info_error_tip = 2131230898;
    public static final int local_library = 2131230896;
    public static final int local_library_loading = 2131230897;
    public static final int copy_error_tip = 2131230903;
    public static final int exist_on_shelf_tip = 2131230902;
    public static final int local_searchresult = 2131230904;
    
    /**
     * The progress-dialog and tip titles run 871 to 875 in order, with not_login at 870 directly
     * before them.
     */
    public static final int progress_dlg_title = 2131230871;
    public static final int progress_dlg_body = 2131230872;
    public static final int progress_dlg_delbook = 2131230873;
    public static final int progress_dlg_openbook = 2131230874;
    public static final int tip_title = 2131230875;
    public static final int not_login = 2131230870;
    
    /**
     * The three tab labels are consecutive at 867 to 869.
     */
    public static final int tab_jingpin = 2131230867;
    public static final int tab_rank = 2131230868;
    public static final int tab_classify = 2131230869;
    
    /***********************************		
     * 	获取webview验证字符串 start		*****************************************/
    public static final int login_tip_title = 2131230839;
    /**
     * The entries inside this banner block cover login prompts and URLs, and also brightness and
     * text-size labels. The banner reflects source placement only and has no effect on lookup.
     */
    public static final int not_login_tip_title = 2131230840;
    public static final int register_tip_title = 2131230841;
    public static final int logout_tip_title = 2131230842;
    
    public static final int login_url = 2131230836;
    public static final int register_url = 2131230837;
    public static final int login_view_title = 2131230838;
    public static final int password_tip = 2131230833;
    public static final int password_tip2 = 2131230834;
    
    public static final int username_tip = 2131230832;
    public static final int input_username = 2131230843;
    public static final int input_password = 2131230844;
    public static final int set_lightness = 2131230835;
    public static final int light_adjust_txt = 2131230848;
    public static final int text_size_txt = 2131230847;
    public static final int login_failed = 2131230846;
    public static final int login_succ = 2131230845;
    /***********************************		获取webview验证字符串 	end  	*****************************************/
    
    public static final int file_not_exists = 2131230876;
    /**
     * These three come from separate runs (876, 831, 880).
     */
    public static final int edit = 2131230831;
    public static final int return_button = 2131230880;
    
    public static final int page_turn_mode_tip = 2131230850;
    
    /**
     * The book_json_dlg entries are consecutive, 862 to 866, in declared order.
     */
    public static final int book_json_dlg_author = 2131230862;
    public static final int book_json_dlg_publishdate = 2131230863;
    public static final int book_json_dlg_abs = 2131230864;
    public static final int book_json_dlg_read = 2131230865;
    public static final int book_json_dlg_download = 2131230866;
    
    public static final int page_type_title = 2131230879;
    
    /**
     * catalog_window_title (882) and bookmark_title (883) number below remark (884), though
     * declared after it.
     */
    public static final int remark = 2131230884;
    public static final int catalog_window_title = 2131230882;
    public static final int bookmark_title = 2131230883;
    public static final int bookmark_title_empty = 2131230885;
    public static final int delete_bookmark_alert = 2131230886;
    public static final int delete_bookmark_fail = 2131230887;
    public static final int pagetype_window_title = 2131230888;
    
    public static final int bookmarks_window_title = 2131230889;
    
    /**
     * The bookmark button and alert entries run 890 to 895 without gaps.
     */
    public static final int bookmark_btn_add = 2131230890;
    public static final int bookmark_btn_edit = 2131230891;
    public static final int bookmark_btn_edit_back = 2131230892;
    public static final int bookmark_btn_clearall = 2131230893;
    public static final int bookmark_alert_clear = 2131230894;
    public static final int bookmark_exist = 2131230895;

    /***********************************		文件搜索用到的字段 	*****************************************/
    public static final int default_bookname = 2131230878;
    /**
     * ok_button (877) numbers just below default_bookname (878).
     */
    public static final int ok_button = 2131230877;
    
    public static final int tagedit_empty = 2131230805;
    
    /***********************************		文字读取 阅读笔记添加	start	*****************************************/
    public static final int sel_text_copied = 2131230806;
    
    /**
     * The web-search labels are consecutive, 809 to 813. delete_pdf_note_tip, note_select_all and
     * view_note_text_no_edit continue the run to 816.
     */
    public static final int search_web_title = 2131230809;
    public static final int search_web_duxiu = 2131230810;
    public static final int search_web_zhizhen = 2131230811;
    public static final int search_web_google = 2131230812;
    public static final int search_web_baidu = 2131230813;
    public static final int delete_pdf_note_tip = 2131230814;
    
    public static final int note_select_all = 2131230815;
    public static final int view_note_text_no_edit = 2131230816;
    /***********************************		文字读取 阅读笔记添加	end	*****************************************/
    
    /**
     * 笔记页
     * */
    public static final int view_note = 2131230828;
    /**
     * The note-page entries are scattered: view_note 828, view_note_tip 853, view_note_text 807,
     * note_note 915.
     */
    public static final int view_note_tip = 2131230853;
    public static final int view_note_text = 2131230807;
    public static final int note_note = 2131230915;
    
    /***********************************		排序		start	*****************************************/
    public static final int sort = 2131230905;
    
    /**
     * With sort at 905, the sort options fill 906 to 913 without gaps across the whole banner
     * block.
     */
    public static final int sort_by_name = 2131230906;
    public static final int sort_by_time = 2131230907;
    public static final int sort_by_udate = 2131230908;
    
    public static final int sort_by_type = 2131230909;
    public static final int sort_by_size = 2131230910;
    
    public static final int sort_default = 2131230911;
    public static final int sort_by_title = 2131230912;
    public static final int sort_by_author = 2131230913;
    /***********************************		排序		end	*****************************************/
    
    /***********************************		阅读页的笔记功能	start	*****************************************/
    public static final int note_undo = 2131230771;
    /**
     * The three delete confirmations descend as declared: note 774, all 773, page 772. note_clear
     * (767) and note_list (766) sit below the whole group.
     */
    public static final int note_sure_to_delete_note = 2131230774;
    public static final int note_sure_to_delete_all = 2131230773;
    public static final int note_sure_to_delete_page = 2131230772;
    
    public static final int note_changecolor = 2131230776;
    public static final int note_change_line_size = 2131230777;
    public static final int note_line_size = 2131230778;
    public static final int note_clear = 2131230767;
    public static final int note_list = 2131230766;

    public static final int note_color = 2131230775;

    public static final int note_delete = 2131230779;
    public static final int note_copy = 2131230783;
    public static final int note_highlight = 2131230784;
    /***********************************		阅读页的笔记功能end 	*****************************************/

    
    /***********************************		图文笔记阅读功能	start	*****************************************/ 
    public static final int note_edit = 2131230786;
    
    /**
     * note_tag, note_tag_epub and note_tag_save are 780 to 782. note_shared (785) and note_edit
     * (786) follow after note_copy and note_highlight.
     */
    public static final int note_tag = 2131230780;
    public static final int note_tag_epub = 2131230781;
    public static final int note_tag_save = 2131230782;
    public static final int note_shared = 2131230785;
    /***********************************		图文笔记阅读功能	end		*****************************************/ 
    
    /***********************************		我的笔记				*****************************************/
    public static final int note_page_range_error = 2131230791;
    /**
     * note_page_range_error (791) is declared first but numbers after the three pageno checks (788
     * to 790). The URL checks continue at 792 and 793.
     */
    public static final int note_pageno_not_null = 2131230788;
    public static final int note_pageno_positive_integer = 2131230789;
    public static final int note_pageno_range_error = 2131230790;
    public static final int note_url_not_null = 2131230792;
    public static final int note_url_format_error = 2131230793;
    public static final int note_click_to_goto_any_page = 2131230795;
    
    /**
     * The link and sharing labels are consecutive, 801 to 804.
     */
    public static final int note_outside_link = 2131230801;
    public static final int note_share_my_note = 2131230802;
    public static final int note_my_note = 2131230803;
    public static final int note_others_shared_note = 2131230804;
    /***********************************		我的笔记				*****************************************/
    
    /***********************************		笔记编辑页面	Page1		*****************************************/
    public static final int page_no_tip = 2131230918;
    /**
     * book_detail_title (916) and goto_page_title (917) number below page_no_tip (918) and
     * page_no_range (919).
     */
    public static final int page_no_range = 2131230919;
    public static final int book_detail_title = 2131230916;
    public static final int goto_page_title = 2131230917;
}
