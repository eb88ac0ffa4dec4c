/*
 * Bookshelf home screen built on the BookShelf base class. It wires the scan, edit, delete, done
 * and update controls to one MainClickListener. Scanned text, whether from its own start intent or
 * from a returned result, is forwarded to CaptureISBNLoading. It checks for a newer app version
 * silently at start, or with progress when asked. On pause it stores whether the shelf holds
 * books, and when every book is deleted it switches to ScanPromptActivity.
 */
package com.obneren.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.core.support.StringUtils;
import com.gartetor.util.HttpUtil;
import com.gartetor.util.ToastHelper;
import com.obneren.ebook.R;
import com.obneren.settings.AppSettings;
import com.obneren.update.UpdateManager;

public class MainActivity extends BookShelf {

	private ProgressBar progressBar;
	private Button editButton;
	private Button scanButton;
	private Button updateButton;
	private MainClickListener clickListener;
	private ImageView scanImage;
	private ImageView logoImage;
	private ImageView editImage;
	private Button deleteButton;
	private Button doneButton;
	private final int requestCode = 1;
	private String deleteLabelFormat = "删除(%d)";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class already sees it while it builds the shelf.
		isInitAddBtn = false;
		super.onCreate(savedInstanceState);
		clickListener = new MainClickListener(this);
		initViews();
		
		// 从扫描页启动
		String isbn = getIntent().getStringExtra("CaptureIsbn");
		// A shelf launched with scanned text opens the loading screen at once, on top of itself.
		if (!StringUtils.isEmpty(isbn)) {
			openCaptureLoading(isbn);
		}
		
		gestureDetector = new GestureDetector(this, new MainGestureListener(this, this));
		// false keeps the start-up check silent, apart from the update dialog itself.
		checkUpdate(false);
	}
	
	private void initViews() {
		scanImage = (ImageView) findViewById(R.id.ivScan);
		logoImage = (ImageView) findViewById(R.id.ivLogo);
		editImage = (ImageView) findViewById(R.id.ivEdit);
		
		deleteButton = (Button) findViewById(R.id.btnDelete);
		doneButton = (Button) findViewById(R.id.btnDone);
		editButton = (Button) findViewById(R.id.btnEdit);
		scanButton = (Button) findViewById(R.id.btnScan);
		updateButton = (Button) findViewById(R.id.btnUpdate);
		progressBar = (ProgressBar) findViewById(R.id.pbWait);
		
		scanImage.setOnClickListener(clickListener);
		editImage.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		doneButton.setOnClickListener(clickListener);
		editButton.setOnClickListener(clickListener);
		scanButton.setOnClickListener(clickListener);
		updateButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Edit mode hides the logo, edit image, edit button and update button and shows delete and
	 * done; passing false reverses every one of them.
	 */
	void setEditMode(boolean isInEditMode) {
		logoImage.setVisibility(isInEditMode ? View.GONE : View.VISIBLE);
		editImage.setVisibility(isInEditMode ? View.GONE : View.VISIBLE);
		editButton.setVisibility(isInEditMode ? View.GONE : View.VISIBLE);
		updateButton.setVisibility(isInEditMode ? View.GONE : View.VISIBLE);
		deleteButton.setVisibility(isInEditMode ? View.VISIBLE : View.GONE);
		doneButton.setVisibility(isInEditMode ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 1 that carry CaptureIsbn are forwarded; a cancelled scan
		// returns no data and is ignored.
		if (requestCode == this.requestCode && data != null) {
			String isbn = data.getStringExtra("CaptureIsbn");
			if (isbn != null) {
				openCaptureLoading(isbn);
			}
		}
	}

	private void openCaptureLoading(String isbn) {
		Intent intent = new Intent(this, CaptureISBNLoading.class);
		intent.putExtra("CaptureIsbn", isbn);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}
	
	@Override
	protected void countSelectedNum(int num) {
		// For example, 3 selected books label the button 删除(3).
		deleteButton.setText(String.format(deleteLabelFormat, num));
	}
	
	/**
	 * Clears the start-on-shelf flag before switching screens, so the stored setting matches an
	 * empty shelf.
	 */
	@Override
	protected void AllBooksDelete() {
		AppSettings.setStartBookshelf(getApplicationContext(), false);
		Intent intent = new Intent(this, ScanPromptActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode when cancelEditState reports that it was active; only
		// otherwise does it ask whether to exit.
		if (cancelEditState()) {
			setEditMode(false);
		} else {
			confirmExit();
		}
	}
	
	public void confirmExit() {
		new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(R.string.sure_to_exit)
				.setPositiveButton(R.string.yes, new ExitConfirmListener(this))
				.setNegativeButton(R.string.no, null).create().show();
	}

	@Override
	protected void finishWithAnim() {
		overridePendingTransition(R.anim.hold, R.anim.alpha_out);
	}
	
	@Override
	protected void onPause() {
		// Stored on every pause, so the flag reflects the shelf as it was last seen.
		if (isBookShelfHasBook()) {
			AppSettings.setStartBookshelf(getApplicationContext(), true);
		} else {
			AppSettings.setStartBookshelf(getApplicationContext(), false);
		}
		super.onPause();
	}

	/**
	 * Without a network, a manual check only shows a toast and an automatic check does nothing. A
	 * manual check also registers UpdateProgressListener, so the progress bar is hidden again once
	 * the result arrives.
	 */
	final void checkUpdate(boolean isManualUpdate) {
		if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
			UpdateManager um = new UpdateManager(this);
			um.setManualCheck(isManualUpdate);
			if (isManualUpdate) {
				um.setUpdateListener(new UpdateProgressListener(this));
			}
			um.checkVersion();
			if (isManualUpdate) {
				setUpdating(true);
			}
		} else if (isManualUpdate) {
			ToastHelper.showNoNetworkToast(getApplicationContext());
		}
	}
	
	final void setUpdating(boolean updating) {
		progressBar.setVisibility(updating ? View.VISIBLE : View.GONE);
		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while
		// the bar is shown.
		updateButton.setVisibility(updating ? View.INVISIBLE : View.VISIBLE);
	}
}
