/*
 * Checks MainActivity's update check against the version.json that serverVersion writes under
 * Fixtures.DATA. Starting MainActivity checks by itself: a newer version opens a dialog in the
 * activity's own window, and its OK opens the download URL, while 1.0.0 brings no toast and no
 * dialog. btnUpdate checks by hand, showing pbWait until a toast answers. Without a network the
 * toast says so.
 */
package com.obneren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obneren.Fixtures;
import com.obneren.ebook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Fixtures.startServer();
		Fixtures.joinServices();
	}

	private static void serverVersion(String version) throws Exception {
		// Writes the fields version, downloadurl (built as app-<version>.apk) and message. The OK
		// button must open downloadurl.
		Files.write(new File(Fixtures.DATA, "version.json").toPath(), ("{\"version\":\"" + version
				+ "\",\"downloadurl\":\"http://books.example/app-" + version + ".apk\",\"message\":[\"Faster\"]}")
				.getBytes("UTF-8"));
	}

	private static String toastText() throws Exception {
		Fixtures.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void newerVersionOpensTheDialogAndOkSendsTheDownloadUrl() throws Exception {
		serverVersion("9.1.0");
		Robolectric.buildActivity(MainActivity.class).setup();
		Fixtures.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("9.1.0"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://books.example/app-9.1.0.apk", view.getDataString());
	}

	@Test
	public void updateDialogIsAWindowOfTheShelfNotASystemAlert() throws Exception {
		serverVersion("9.1.0");
		MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fixtures.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's base context is the MainActivity instance and its window type is
		// TYPE_APPLICATION, so it sits in the shelf's window.
		assertSame(shelf, ((ContextWrapper) dialog.getContext()).getBaseContext());
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, dialog.getWindow().getAttributes().type);
	}

	@Test
	public void sameVersionSaysUpToDateOnlyOnAManualCheck() throws Exception {
		serverVersion("1.0.0");
		MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the check started at launch time to answer, then runs what it posted. An automatic
		// check that finds nothing newer must stay silent.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());

		shelf.findViewById(R.id.btnUpdate).performClick();
		// pbWait shows at the click, before the answer arrives. Once the toast has come, pbWait is
		// gone.
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.pbWait).getVisibility());
		assertEquals("已是最新版本", toastText());
		assertEquals(View.GONE, shelf.findViewById(R.id.pbWait).getVisibility());
		// Neither the automatic check nor the manual one opened a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noNetworkSaysSo() throws Exception {
		// The check then finds no active network.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btnUpdate).performClick();
		assertEquals(app.getString(R.string.message_no_network), toastText());
	}
}
