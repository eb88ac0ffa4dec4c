/*
 * Names color resources by int id, one constant per color; per the class description, each is an
 * id for a resource, not an ARGB value to paint with directly. The 39 values are all distinct and
 * fill 0x7f070000 to 0x7f070026 with no gaps. They are declared in name order, with capitals
 * first, not in order of value.
 */
package com.elnoren.resources;

/**<p>
 * Represents the resources for a color.
 * </p>
 ********************************************************/
public final class ColorRes{
    /**
     * Listed first because uppercase sorts before lowercase, while its value comes after
     * antique_white's.
     */
    public static final int Divide_line_color=0x7f07001b;
    public static final int antique_white=0x7f07001a;
    public static final int bar=0x7f070004;
    public static final int black=0x7f070003;
    public static final int blue=0x7f070008;
    public static final int dark_gray=0x7f070017;
    /**
     * Night variants such as this pair sit next to the normal entries only because of name order;
     * nothing here links a normal color to its night counterpart.
     */
    public static final int divider_color_night=0x7f070013;
    public static final int divider_color_night_2=0x7f070014;
    public static final int gray=0x7f070002;
    public static final int gray_light=0x7f07000a;
    public static final int green=0x7f070007;
    public static final int light_gray=0x7f070016;
    public static final int light_wood=0x7f070018;
    public static final int menu_set_left_bg_color=0x7f07001c;
    public static final int menu_set_login_text_color=0x7f07001e;
    public static final int menu_set_right_bg_color=0x7f07001d;
    public static final int night_mode_text_color=0x7f07000f;
    public static final int night_mode_text_sel_color= 0x7f070011;
    public static final int opds_bgcolor=0x7f070024;
    public static final int opds_divder=0x7f070025;
    public static final int opds_load_press=0x7f070026;
    public static final int page_mode_div_color=0x7f070012;
    public static final int page_tip_text_color=0x7f070023;
    public static final int pink=0x7f07000c;
    public static final int read_background=0x7f070020;
    public static final int read_mode_night_bg=0x7f070022;
    public static final int read_mode_normal_bg=0x7f070021;
    public static final int read_set_text_color=0x7f07000e;
    public static final int read_set_text_sel_color=0x7f070010;
    public static final int reader_view_background=0x7f070015;
    public static final int red=0x7f070005;
    public static final int red2=0x7f070006;
    public static final int s_gray=0x7f07001f;
    public static final int saddle_brown=0x7f07000b;
    public static final int tag_edt_bg=0x7f070019;
    public static final int trans=0x7f070000;
    public static final int wathet=0x7f07000d;
    public static final int white=0x7f070001;
    public static final int yellow=0x7f070009;
}
