/*
 * Names animation resources by int id, one constant per animation, for code that needs an id
 * rather than a name. Because they are static final ints, the values are inlined into callers at
 * compile time, so changing one means every user must be recompiled.
 */
package com.elnoren.resources;

/**<p>
 * Represents the resources for an animation.
 * </p>
 ********************************************************/
public final class AnimRes{
    /**
     * Values rise in the alphabetical order of the names but leave gaps, so they cannot be treated
     * as a contiguous range.
     */
    public static final int disappear=0x7f040002;
    public static final int grow_from_bottom=0x7f040008;
    public static final int grow_from_bottomleft_to_topright=0x7f040009;
    public static final int grow_from_bottomright_to_topleft=0x7f04000a;
    public static final int grow_from_top=0x7f04000b;
    public static final int grow_from_top_anim = 0x7f04000c;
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
}
