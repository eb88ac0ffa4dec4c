/*
 * Barcode scanner screen built on the ZXing capture activity, with its own layout and a back
 * button. A decoded text leaves under the extra CaptureIsbn by one of two routes, chosen by the
 * isStartBookShelf intent extra. When the extra is true, it opens the bookshelf action directly.
 * Otherwise it returns the text to the caller as the activity result.
 */
package com.obneren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.obneren.ebook.R;
import com.google.zxing.client.android.CaptureActivity;

public class CaptureGeDeEbook extends CaptureActivity {
	
	private ImageView backButton;
	// 判断是否从书架启动capture
	protected boolean isStartBookShelf = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra counts as true, so a caller that wants the text back as a result must
		// pass false explicitly.
		isStartBookShelf = getIntent().getBooleanExtra("isStartBookShelf", true);

		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(new BackButtonListener(this));
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.capture_gede_ebook);
	}

	@Override
	protected void handleDecode(CharSequence result) {
		if (isStartBookShelf) {
			final Intent intent = new Intent();
			intent.setAction("com.obneren.ebook.BookShelf");
			intent.putExtra("CaptureIsbn", result);
			// CLEAR_TOP reuses a shelf activity already in this task instead of stacking a second
			// one above the scanner.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
		} else {
			final Intent intent = new Intent();
			intent.putExtra("CaptureIsbn", result);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}
}
