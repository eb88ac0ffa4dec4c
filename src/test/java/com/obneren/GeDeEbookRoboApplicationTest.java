/*
 * Checks the Application's start under Robolectric: the runner's own onCreate stores a non-zero
 * hddInfo, the same value under HDDINFO in the ssreader preferences, and a uniqueId, and writes
 * .nomedia into appDir. A second onCreate with mounted storage keeps hddInfo and writes version
 * "1" and skin.txt, which the test polls for because they appear later. A third onCreate with the
 * same version recreates nothing.
 */
package com.obneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.elnoren.other.config.AccountConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GeDeEbookRoboApplicationTest {

	private static String readVersion() throws Exception {
		File version = new File(AccountConfig.appDir, "resources/version");
		// Up to 100 waits of 50 ms, about five seconds, until the file exists and is non-empty;
		// after that it is read anyway, and readAllBytes throws if it is still missing.
		for (int i = 0; i < 100 && (!version.exists() || version.length() == 0); i++) {
			Thread.sleep(50);
		}
		return new String(Files.readAllBytes(version.toPath()));
	}

	@Test
	public void startKeepsDeviceIdAndExtractsResourcesOnce() throws Exception {
		GeDeEbookRoboApplication app = (GeDeEbookRoboApplication) RuntimeEnvironment.getApplication();
		int hddInfo = GeDeEbookRoboApplication.hddInfo;
		assertTrue(hddInfo != 0);
		assertNotNull(GeDeEbookRoboApplication.uniqueId);
		assertEquals(hddInfo, app.getSharedPreferences("ssreader", Context.MODE_PRIVATE).getInt("HDDINFO", 0));
		assertTrue(new File(AccountConfig.appDir, ".nomedia").exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.onCreate();
		assertEquals(hddInfo, GeDeEbookRoboApplication.hddInfo);
		assertEquals("1", readVersion());
		File skin = new File(AccountConfig.appDir, "skin_res/skin.txt");
		for (int i = 0; i < 100 && !skin.exists(); i++) {
			Thread.sleep(50);
		}
		assertTrue(skin.exists());

		// the same version again: nothing is extracted
		assertTrue(skin.delete());
		app.onCreate();
		// A fixed 300 ms pause gives any extraction time to recreate skin.txt before its absence
		// is checked.
		Thread.sleep(300);
		assertFalse(skin.exists());
	}
}
