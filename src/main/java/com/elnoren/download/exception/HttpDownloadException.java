/*
 * Subclass of DownloadException that adds nothing beyond passing its message up.
 */
package com.elnoren.download.exception;

public class HttpDownloadException extends DownloadException{

	public HttpDownloadException(String message) {
		super(message);
	}

	
}
