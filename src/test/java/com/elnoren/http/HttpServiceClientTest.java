/*
 * Connects HttpServiceClient to its service and fetches from the Fixtures server, both with an
 * async callback and with submit, which returns a future. A request tied to a Book sets the
 * account's credentials on the injected HttpClient, scoped to that request's host only.
 */
package com.elnoren.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.document.Book;
import com.obneren.Fixtures;

import org.apache.http.auth.AuthScope;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceClientTest {

	private static HttpServiceClient connected() throws Exception {
		Fixtures.startServer();
		Fixtures.joinServices();
		HttpServiceClient client = new HttpServiceClient();
		client.attach(RuntimeEnvironment.getApplication());
		client.connect();
		// connect is asynchronous, so the helper waits for isConnected before returning.
		Fixtures.waitFor(() -> client.isConnected());
		return client;
	}

	@Test
	public void requestThroughTheHttpServiceReturnsItsBody() throws Exception {
		byte[] bytes = Fixtures.serveFile("http/page.txt", 3000);
		HttpServiceClient client = connected();
		assertTrue(client.isReady());

		AtomicReference<byte[]> body = new AtomicReference<byte[]>();
		client.executeAsync(new HttpGet("http://books.example/http/page.txt"),
				(request, response, ignored, ex) -> body.set(EntityUtils.toByteArray(response.getEntity())));
		Fixtures.waitFor(() -> body.get() != null);
		assertArrayEquals(bytes, body.get());
		assertArrayEquals(bytes, EntityUtils.toByteArray(
				client.submit(new HttpGet("http://books.example/http/page.txt")).get().getEntity()));
	}

	@Test
	public void aBookRequestGivesTheAccountToItsOwnServerOnly() throws Exception {
		HttpServiceClient client = connected();
		AccountConfig.username = "alice";
		AccountConfig.password = "secret";
		AtomicBoolean done = new AtomicBoolean();
		try {
			// Passing a Book with the request is what makes the client give the account to the
			// server.
			client.executeAsync(new HttpGet("http://books.example/http/book.txt"), new Book(),
					(request, response, body, ex) -> done.set(true));
			Fixtures.waitFor(done::get);
		} finally {
			AccountConfig.username = null;
			AccountConfig.password = null;
		}
		CredentialsProvider account = ((DefaultHttpClient) RoboGuice.getInjector(RuntimeEnvironment.getApplication())
				.getInstance(HttpClient.class)).getCredentialsProvider();
		// The credentials are scoped to books.example port 80, so another host gets null.
		assertEquals("alice", account.getCredentials(new AuthScope("books.example", 80)).getUserPrincipal().getName());
		assertNull(account.getCredentials(new AuthScope("cloud.example", 80)));
	}
}
