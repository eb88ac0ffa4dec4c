/*
 * Gives CloudHttpClient's methods the names and signatures its callers use. Each method forwards
 * to a single inherited call and ignores the ready flag.
 */
package com.elnoren.util;

import com.elnoren.cloud.CloudResult;

/**
 * CloudHttpClient under the names CloudSyncService2 calls. Its URLs already carry the MD5, and
 * the flag (the server set of ApiUrlBuilder) changes nothing in the exchange.
 */
public class CloudFileHelper extends CloudHttpClient {

	public CloudResult downloadSharedFile(String url, String savePath, boolean ready) {
		return downloadShareFile(url, savePath);
	}

	public int checkUpload(String url, boolean ready) {
		// Unlike queryUpload, the url goes out as it is given, and only responseType reaches the
		// caller.
		return request(url, null).responseType;
	}

	public CloudResult uploadFile(String url, String localPath, boolean ready) {
		// The call resolves to the inherited two-argument uploadFile, so this method does not call
		// itself.
		return uploadFile(url, localPath);
	}

	public CloudResult uploadBookmarkData(String url, String data, String saveName, boolean ready) {
		// saveName is passed on, but uploadData does not send it.
		return uploadData(url, data, saveName);
	}

	public CloudResult getShareList(String url, boolean ready) {
		return queryList(url);
	}

	public CloudResult getShareStatus(String url, boolean ready) {
		return queryStatus(url);
	}

	public CloudResult setShare(String url, boolean ready) {
		return requestUpdate(url);
	}

	public CloudResult downloadFile(String url, String savePath, boolean ready) {
		// Like uploadFile, this resolves to the inherited two-argument overload.
		return downloadFile(url, savePath);
	}

	public CloudResult downloadBookmarkData(String url, boolean ready) {
		return downloadData(url);
	}
}
