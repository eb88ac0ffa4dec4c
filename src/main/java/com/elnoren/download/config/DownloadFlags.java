/*
 * Holds one shared integer flag value, DEFAULT_FLAG, which is set to one.
 */
package com.elnoren.download.config;

public class DownloadFlags {
	public static int DEFAULT_FLAG = 1;
}
