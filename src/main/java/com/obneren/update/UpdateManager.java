/*
 * Drives one version check. checkVersion runs VersionCheckTask in the background, and
 * VersionCheckCallback reads this object's manualCheck flag and listener to choose between toasts
 * and the update dialog. The callback reads both only when the result arrives, so MainActivity
 * sets them before calling checkVersion.
 */
package com.obneren.update;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

import com.elnoren.other.document.Global;
import com.obneren.ebook.R;

public class UpdateManager {
	
	Context context;
	UpdateListener updateListener;
	/**
	 * false means an automatic check: no toast on failure or when the app is already current.
	 */
	boolean manualCheck = false;
	
	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkVersion() {
		VersionCheckTask task = new VersionCheckTask(context);
		task.setListener(new VersionCheckCallback(this));
		task.execute();
	}
	
	final void showUpdateDialog() {
		// The message is tip1 plus the server version, then tip2, then the update notes, each part
		// on its own line.
		String msg = new StringBuilder().append(context.getString(R.string.update_tip1))
				.append(Global.verName).append("\n")
				.append(context.getString(R.string.update_tip2)).append("\n")
				.append(Global.updateInfo).toString();
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(
				context.getString(R.string.update_title)).setMessage(msg)
				.setPositiveButton(context.getString(R.string.update_ok),
						new UpdateConfirmListener(this))
				.setNegativeButton(context.getString(R.string.update_cancel),
						new UpdateDismissListener(this)).create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);//an application window of the activity passed in; a system window type needs the overlay permission
		dialog.show();
	}

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public void setManualCheck(boolean manualCheck) {
		this.manualCheck = manualCheck;
	}
}
