/*
 * Holds constant integer resource IDs outside the generated R class. Being static final literals,
 * they are inlined into the code that uses them.
 */
package com.elnoren.resources;

/**<p>
 * Represents the resources for an integer.
 * </p>
 ********************************************************/
public final class IntegerRes{
    /**
     * Each value must equal the ID the resource build assigns to the integer of the same name.
     */
    public static final int page_type=0x7f0b0000;
    public static final int screen_close_mode=0x7f0b0001;
}
