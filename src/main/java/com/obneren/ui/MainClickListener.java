/*
 * Routes the shelf's clicks by view id, since one listener serves both the image and text variant
 * of each button. Scan opens CaptureGeDeEbook for a result, edit and done each switch the
 * activity's edit state and edit mode together so the two stay in step, and delete and update go
 * to the activity's own handlers.
 */
package com.obneren.ui;

import android.content.Intent;
import android.view.View;

import com.obneren.ebook.R;

/**
 * The shelf's own buttons: scan, edit, done, delete and the update check.
 */
class MainClickListener implements View.OnClickListener {
	/** MainActivity's request code for the capture screen */
	private static final int REQUEST_SCAN = 1;
	final MainActivity activity;

	MainClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivScan || id == R.id.btnScan) {
			// Passes isStartBookShelf false, where the scan prompt's button passes true; the
			// result comes back to MainActivity under request code 1.
			activity.startActivityForResult(
					new Intent(activity, CaptureGeDeEbook.class).putExtra("isStartBookShelf", false), REQUEST_SCAN);
		} else if (id == R.id.ivEdit || id == R.id.btnEdit) {
			activity.setEditState(true);
			activity.setEditMode(true);
		} else if (id == R.id.btnDone) {
			activity.cancelEditState();
			activity.setEditMode(false);
		} else if (id == R.id.btnDelete) {
			activity.onDeleteBook();
		} else if (id == R.id.btnUpdate) {
			activity.checkUpdate(true);
		}
	}
}
