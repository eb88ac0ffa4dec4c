/*
 * Another DownloadException subclass that only forwards its message to the parent.
 */
package com.elnoren.download.exception;

public class StorageException extends DownloadException{

	public StorageException(String message) {
		super(message);
	}

	
}
