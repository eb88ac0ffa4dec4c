/*
 * Holds shared string constants: a service class name and the action string for a finished cover
 * download.
 */
package com.elnoren.download.config;

public class DownloadConstants {
	public static String SERVICE_CLASS = "com.elnoren.download.service.DownloadService";
	
	/**
	 * 封面下载完成的Action
	 */
	public static String COVER_FINISHED_ACTION = "com.elnoren.download.COVER_FINISHED";
}
