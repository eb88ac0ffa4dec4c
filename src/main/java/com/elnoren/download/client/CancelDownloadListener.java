/*
 * Handles the negative button of the download-confirmation dialog by sending command 2 to the task
 * through its owner's controlTask.
 */
package com.elnoren.download.client;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final BookDownloadListener owner;
    /**
     * Holds the task id the dialog was raised for, not a separate book value.
     */
    private final String bookSsid;
    CancelDownloadListener(BookDownloadListener owner,String bookSsid) {
    	super();
    	this.owner = owner;
        this.bookSsid=bookSsid;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.controlTask( bookSsid,2 );
    }
}
