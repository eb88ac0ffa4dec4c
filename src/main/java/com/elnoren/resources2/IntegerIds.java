/*
 * Holds the same two integer IDs as IntegerRes, under a second package.
 */
package com.elnoren.resources2;

/**
 * Type byte 0x0b marks these as integer IDs, distinct from every other class's type.
 */
public final class IntegerIds {
    public static final int page_type=0x7f0b0000;
    public static final int screen_close_mode=0x7f0b0001;
}
