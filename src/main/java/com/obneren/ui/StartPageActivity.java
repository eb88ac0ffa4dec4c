package com.obneren.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.obneren.ebook.R;

public class StartPageActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startNextPage();
	}
	
	protected void startNextPage() {
		new StartPageThread(this).start();
	}
	
	final void parseCaptureIntent(Intent intent) {
		String action = getIntent().getAction();
		if (action != null && action.equals(Intent.ACTION_VIEW)) {
			String url = getIntent().getDataString();
			if (url != null) {
				// goethe://
				int index = url.indexOf("goethe://");
				if (index > -1 && url.length() > index + 9) {
					intent.putExtra("CaptureIsbn", url.substring(index + 9));
				}
			}
		}
	}
	
	protected void launchActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		// Finishing removes this page, so Back does not return to it.
		finish();
	}
}
