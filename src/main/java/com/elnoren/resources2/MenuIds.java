/*
 * Holds menu resource IDs; main is a compile-time constant inlined by callers, while menu_mod is
 * not.
 */
package com.elnoren.resources2;

public final class MenuIds
{

    public static final int main = 2131558400;
    /**
     * A blank final, assigned below, so readers fetch it at runtime.
     */
    public static final int menu_mod;

    static
    {
        menu_mod = 2131558401;
    }
}
