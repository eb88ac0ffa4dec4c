/*
 * Saves one account cache under the key "77" and reads it back through CacheStore's getters, then
 * checks which folder getCachePath names. The regcode and libinfo fields are stored Base64
 * URL-encoded, as code builds them, and come back decoded; getUid returns 5, the uid field of the
 * decoded "uid=5&lib=3".
 */
package com.elnoren.reader.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnoren.other.config.AccountConfig;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class CacheStoreTest {
	private static String code(String text) {
		return Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void theBookCacheIsReadBackAndTheUserFolderFollowsTheLogin() {
		// A static setting shared with other tests; it is set first so the saved file and both
		// checked paths fall under target.
		AccountConfig.ROOT_PATH = "target/cachestore-test/Users";
		CacheStore.saveCacheFile("77", "{\"regcode\":\"" + code("uid=5&lib=3") + "\",\"username\":\"anna\","
				+ "\"libinfo\":\"" + code("Weimar") + "\"}");
		assertEquals("5", CacheStore.getUid("77", "1"));
		assertEquals("uid=5&lib=3", CacheStore.getBindingInfo("77", "1"));
		assertEquals("anna", CacheStore.getUsername("77", "1"));
		assertEquals("Weimar", CacheStore.getUlibInfo("77", "http://lib.example"));

		CacheStore.setUseCustomDir(false);
		assertTrue(CacheStore.getCachePath().endsWith("Users/public"));
		CacheStore.setUseCustomDir(true);
		CacheStore.setCustomDir("anna");
		assertTrue(CacheStore.getCachePath().endsWith("Users/anna"));
	}
}
