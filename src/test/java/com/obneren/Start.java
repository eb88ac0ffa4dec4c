/*
 * Plays the app's launch without a device: it seeds the server data, starts StartPageActivity with
 * a MAIN or VIEW intent, and then builds each activity the app starts until 200 rounds pass with
 * none started. The last activity not finishing is taken as the screen on show; print walks its
 * visible view tree, draw renders it to the PNG, and the message of any showing AlertDialog is
 * printed.
 */
package com.obneren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obneren.ui.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The program's start (README): the stand-in server with the data in src/test/resources/standin,
 * the Application from the manifest, the launcher screen, and each activity that is started in
 * turn. It prints the screen that is left with its visible views and writes target/screen.png.
 * -Dlink=goethe://... starts it from a link. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		copyData(new File("src/test/resources/standin").toPath(), Fixtures.DATA.toPath());
		Fixtures.startServer();
		Fixtures.joinServices();
		Application app = RuntimeEnvironment.getApplication();
		String link = System.getProperty("link");
		// An empty or missing link property gives a plain MAIN intent; any other value gives a
		// VIEW intent on the parsed link.
		Intent launch = link == null || link.isEmpty() ? new Intent(Intent.ACTION_MAIN)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		List<Activity> screens = new ArrayList<Activity>();
		screens.add(Robolectric.buildActivity(StartPageActivity.class, launch).setup().get());
		// quiet counts rounds with no new intent and drops to 0 on each one, so the loop ends only
		// after 200 empty rounds in a row.
		for (int quiet = 0; quiet < 200; quiet++) {
			// A condition that is always true makes waitFor a single idle of the main looper.
			Fixtures.waitFor(() -> true);
			Thread.sleep(10);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				continue;
			}
			quiet = 0;
			ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
			// Intents that resolve to no activity, or to another package, are printed and never
			// built.
			if (target == null || !target.activityInfo.packageName.equals(app.getPackageName())) {
				System.out.println("Started outside the app: " + next);
				continue;
			}
			// The resolved class is loaded and checked to be an Activity, then built with the same
			// intent.
			Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
			screens.add(Robolectric.buildActivity(type, next).setup().get());
		}
		Activity shown = null;
		// Keeps the last one, in start order, that is not finishing.
		for (Activity screen : screens) {
			if (!screen.isFinishing()) {
				shown = screen;
			}
		}
		System.out.println("On screen: " + (shown == null ? "nothing" : shown.getClass().getName()));
		if (shown != null) {
			View root = shown.getWindow().getDecorView();
			print(root, "  ");
			// Sized from the decor view's laid-out size; the NATIVE graphics mode makes draw fill
			// it with real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen written to target/screen.png");
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getMessage());
		}
	}

	private static void print(View view, String indent) {
		// Views that are invisible or gone are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				// The resource entry name is printed when the id has one; otherwise the id is
				// printed in hex.
				id = view.getResources().getResourceEntryName(view.getId()) + " ";
			} catch (RuntimeException e) {
				id = "#" + Integer.toHexString(view.getId()) + " ";
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + id + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}

	private static void copyData(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// relativize and resolve put each path under from at the same place under to; the
				// walk lists from first, so the root folder exists before any file is copied.
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
