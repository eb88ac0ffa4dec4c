/*
 * A plain result holder whose fields are filled from the server's answer.
 */
package com.elnoren.cloud;

/**
 * The cloud server's answer to one request. errorCode is not 0 when the request failed or could
 * not be made.
 */
public class CloudResult {
	/**
	 * Starts at -1, so a result that was never filled counts as failed.
	 */
	public int errorCode = -1;
	/** 1: the upload is needed, the item is stored, the content or the answer is given. */
	public int responseType;
	/** 1: something changed that the reader should hear of. */
	public int updated;
	public int revision;
	/** Bookmark data, the list of users who share, or a downloaded file in Base64. */
	public String data;
	public int shareStatus;
}
