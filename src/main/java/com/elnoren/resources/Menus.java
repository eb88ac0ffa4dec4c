/*
 * Names two consecutive integer identifiers, 2131558400 and 2131558401.
 */
package com.elnoren.resources;

public final class Menus {
    public static final int main = 2131558400;
    public static final int menu_mod = 2131558401;
}
