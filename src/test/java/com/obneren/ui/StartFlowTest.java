/*
 * Checks where the app goes at launch: StartPageActivity finishes and starts the next screen,
 * which start returns. A first run goes to ScanPromptActivity, and a set start-bookshelf flag goes
 * to the BookShelf action. A goethe link carries its code through ScanPromptActivity to
 * CaptureISBNLoading, and confirming the exit dialog finishes the prompt.
 */
package com.obneren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.obneren.Fixtures;
import com.obneren.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	/** Starts the launcher screen and returns the screen it goes on to. */
	private static Intent start(Intent intent) throws Exception {
		Activity start = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
		// StartPageActivity can finish after setup returns, so the test waits for that before
		// reading the started activity.
		Fixtures.waitFor(() -> start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void firstRunLandsOnTheScanPrompt() throws Exception {
		Intent next = start(new Intent(Intent.ACTION_MAIN));
		assertEquals(ScanPromptActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void shelfWithBooksStartsTheShelfAction() throws Exception {
		AppSettings.setStartBookshelf(RuntimeEnvironment.getApplication(), true);
		// The shelf is reached by an implicit intent, so only its action is checked, not a
		// component.
		assertEquals("com.obneren.ebook.BookShelf", start(new Intent(Intent.ACTION_MAIN)).getAction());
	}

	@Test
	public void goetheLinkReachesTheLoadingScreen() throws Exception {
		Intent prompt = start(new Intent(Intent.ACTION_VIEW, Uri.parse("goethe://ABC-42")));
		assertEquals("ABC-42", prompt.getStringExtra("CaptureIsbn"));
		Activity scan = Robolectric.buildActivity(ScanPromptActivity.class, prompt).setup().get();
		// ScanPromptActivity passes the code on to CaptureISBNLoading during setup, without any
		// scan.
		Intent loading = shadowOf(scan).getNextStartedActivity();
		assertEquals(CaptureISBNLoading.class.getName(), loading.getComponent().getClassName());
		assertEquals("ABC-42", loading.getStringExtra("CaptureIsbn"));
	}

	@Test
	public void exitConfirmEndsTheApp() {
		Activity scan = Robolectric.buildActivity(ScanPromptActivity.class).setup().get();
		scan.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the button posted to the main looper before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scan.isFinishing());
	}
}
