/*
 * Screen shown when the shelf has no books, offering a scan button. Like MainActivity, it forwards
 * scanned text from its start intent to CaptureISBNLoading. It closes itself when a scan under
 * request code 2 returns RESULT_OK. It asks for confirmation before back exits.
 */
package com.obneren.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.support.StringUtils;
import com.obneren.ebook.R;

public class ScanPromptActivity extends BaseActivity {

	private Button scanButton;
	private final int requestCode = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.scan_prompt_page);
		
		scanButton = (Button) findViewById(R.id.btnScan);
		scanButton.setOnClickListener(new ScanButtonClickListener(this));
		
		// 从扫描页启动
		String isbn = getIntent().getStringExtra("CaptureIsbn");
		if (!StringUtils.isEmpty(isbn)) {
			openCaptureLoading(isbn);
		}
	}
	
	private void openCaptureLoading(String isbn) {
		Intent intent = new Intent(this, CaptureISBNLoading.class);
		intent.putExtra("CaptureIsbn", isbn);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, including a cancelled scan, leaves this screen open.
		if (requestCode == this.requestCode) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it only opens the exit dialog.
		confirmExit();
	}
	
	public void confirmExit() {
		new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(R.string.sure_to_exit)
				.setPositiveButton(R.string.yes, new ScanPromptExitListener(this))
				.setNegativeButton(R.string.no, null).create().show();
	}
	
}
