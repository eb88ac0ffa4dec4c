/*
 * Yes-button handler for an exit dialog: it asks the BaseApplication to exit the app, then
 * finishes the activity that showed the dialog.
 */
package com.obneren.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.elnoren.core.BaseApplication;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final Activity activity;
	
	ExitConfirmListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((BaseApplication) activity.getApplication()).exitApp();
		activity.finish();
	}
}
