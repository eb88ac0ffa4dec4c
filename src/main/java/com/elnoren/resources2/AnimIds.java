/*
 * Binds 27 names to fixed int constants that share the leading digits 0x7f04, declared in ASCII
 * name order, with values rising strictly from 0x7f040002 to 0x7f040031, so no two names share a
 * value.
 */
package com.elnoren.resources2;

public final class AnimIds {
    /**
     * These are static final ints with literal initializers, so they are compile-time constants: a
     * class that reads one has the number copied in when it is compiled, and it sees a changed
     * value only after it is recompiled, while the names can also serve as switch case labels.
     */
    public static final int disappear=0x7f040002;
    public static final int grow_from_bottom=0x7f040008;
    public static final int grow_from_bottomleft_to_topright=0x7f040009;
    public static final int grow_from_bottomright_to_topleft=0x7f04000a;
    public static final int grow_from_top=0x7f04000b;
    public static final int grow_from_top_anim=0x7f04000c;
    public static final int grow_from_topleft_to_bottomright=0x7f04000d;
    public static final int grow_from_topright_to_bottomleft=0x7f04000e;
    public static final int pump_bottom=0x7f040011;
    public static final int pump_top=0x7f040012;
    public static final int readviewfadeout=0x7f040018;
    public static final int reaeviewfadein=0x7f040019;
    public static final int recent_finish=0x7f04001a;
    public static final int shrink_from_bottom=0x7f04001e;
    public static final int shrink_from_bottomleft_to_topright=0x7f04001f;
    public static final int shrink_from_bottomright_to_topleft=0x7f040020;
    public static final int shrink_from_top=0x7f040021;
    public static final int shrink_from_topleft_to_bottomright=0x7f040022;
    public static final int shrink_from_topright_to_bottomleft=0x7f040023;
    public static final int slide_alpha_in_left=0x7f040024;
    public static final int slide_alpha_in_right=0x7f040025;
    public static final int slide_alpha_out_left=0x7f040026;
    public static final int slide_alpha_out_right=0x7f040027;
    public static final int slide_in_left=0x7f040029;
    public static final int slide_out_left=0x7f04002d;
    public static final int toolbar_slide_in_bottom=0x7f040030;
    public static final int toolbar_slide_out_bottom=0x7f040031;
}
