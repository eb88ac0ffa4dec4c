/*
 * Mutable global settings kept in static fields, with no synchronization or validation.
 */
package com.gartetor.util;

public class AppConfig {
	public static int version = 1;
	public static String name = "";
	public static String url = "";
	public static int selectedIndex = -1;
}
