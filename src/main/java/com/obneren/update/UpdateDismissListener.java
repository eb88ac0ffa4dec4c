/*
 * Cancel handler of the update dialog; it only closes the dialog and changes no update state.
 */
package com.obneren.update;

import android.content.DialogInterface;

class UpdateDismissListener implements DialogInterface.OnClickListener {
	final UpdateManager owner;

	UpdateDismissListener(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
