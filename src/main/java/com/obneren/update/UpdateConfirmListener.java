/*
 * Confirm handler of the update dialog: it opens Global.downloadUrl, as filled by the last version
 * fetch, in whatever app handles the view intent, then records an update statistic.
 */
package com.obneren.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.other.document.Global;
import com.gartetor.util.TongStats;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateManager owner;

	UpdateConfirmListener(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(Global.downloadUrl));
		// NEW_TASK lets the launch work even when owner.context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.context.startActivity(intent);
		TongStats.checkAppUpdate(owner.context);
	}
}
