/*
 * Process-wide static strings, read and written directly with no synchronisation.
 */
package com.elnoren.other.document;

/**
 * The version information of the last update check.
 */
public final class Global {
	public static String verName = "";
	public static String updateInfo = "";
	public static String downloadUrl = "";
}
