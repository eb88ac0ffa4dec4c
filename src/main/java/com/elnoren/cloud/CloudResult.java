package com.elnoren.cloud;

/**
 * The cloud server's answer to one request. errorCode is not 0 when the request failed or could
 * not be made. CloudSyncService2 reads errorCode, responseType and updated as code, success and
 * notify.
 */
public class CloudResult {
	public int errorCode = -1;
	/** 1: the upload is needed, the item is stored, the content or the answer is given. */
	public int responseType;
	/** 1: something changed that the reader should hear of. */
	public int updated;
	public int revision;
	/** Bookmark data, the list of users who share, or a downloaded file in Base64. */
	public String data;
	public int shareStatus;
	public int code = -1;
	public int success;
	public int notify;
}
