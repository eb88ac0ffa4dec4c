/*
 * Round-trips a DownloadInfo through the singleton DownloadDao: insert by id, update progress,
 * find and delete.
 */
package com.elnoren.download.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.download.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

	@Test
	public void keepsADownloadRowWithItsProgress() {
		DownloadDao dao = DownloadDao.getInstance(RuntimeEnvironment.getApplication());
		DownloadInfo info = new DownloadInfo();
		info.setId("42");
		info.setUrl("http://books.example/42.pdf");
		assertTrue(dao.insert(info));

		assertTrue(dao.updateProgress("42", 1024L, 4096L));
		// Updating an id with no row returns false; it does not create one.
		assertFalse(dao.updateProgress("43", 1L, 2L));
		DownloadInfo found = dao.find("42");
		assertEquals("http://books.example/42.pdf", found.getUrl());
		// The downloaded and total sizes read back exactly as given (1024 of 4096).
		assertEquals(1024L, found.getDownloadedSize());
		assertEquals(4096L, found.getTotalSize());

		assertTrue(dao.delete("42"));
		// find returns null once the row is deleted.
		assertNull(dao.find("42"));
	}
}
