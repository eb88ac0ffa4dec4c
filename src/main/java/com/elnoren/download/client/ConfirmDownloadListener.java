/*
 * Handles the positive button of the download-confirmation dialog by sending command 1 to the task
 * through its owner's controlTask.
 */
package com.elnoren.download.client;

import android.content.DialogInterface;

class ConfirmDownloadListener  implements DialogInterface.OnClickListener {
    /**
     * Holds the task id the dialog was raised for, passed on unchanged to controlTask.
     */
    private final String bookSsid;
    final BookDownloadListener owner;
    ConfirmDownloadListener(BookDownloadListener owner,String bookSsid) {
    	super();
    	this.owner = owner;
        this.bookSsid=bookSsid;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.controlTask( bookSsid ,1);
    }
}
