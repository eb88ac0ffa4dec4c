/*
 * Turns the end of a cover download into a COVER_FINISHED_ACTION broadcast keyed by bookId. The
 * taskId the download passes in is ignored.
 */
package com.elnoren.download.client;

import android.content.Context;
import android.content.Intent;

import com.elnoren.download.DownloadListenerAdapter;
import com.elnoren.download.config.DownloadConstants;
import com.elnoren.download.exception.HttpDownloadException;

/**
 * Sends COVER_FINISHED_ACTION with the book id on completion and on HttpDownloadException; other
 * errors send nothing.
 */
class CoverDownloadListener extends DownloadListenerAdapter {
	private final String bookId;
	private final Context context;
	final DownloadServiceClient owner;
    
	CoverDownloadListener(DownloadServiceClient owner,String bookId, Context context) {
		super();
		this.owner = owner;
        this.bookId=bookId;
        this.context=context;
    }
    

	@Override
	public void onComplete(String taskId) {
		Intent i=new Intent(DownloadConstants.COVER_FINISHED_ACTION);
        // bookId must parse as an int, or NumberFormatException is thrown.
        i.putExtra("id", Integer.valueOf(bookId));
        context.sendBroadcast(i);
	}
	@Override
    public void onError(String taskId, Throwable error) {
        // An HTTP status error sends exactly the broadcast a completion does, so receivers cannot
        // tell the two apart. Network and storage errors send nothing.
        if (error instanceof HttpDownloadException) {
            onComplete(taskId);
        } 
	}
	
	
}
