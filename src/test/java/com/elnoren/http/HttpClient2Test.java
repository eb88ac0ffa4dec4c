package com.elnoren.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.obneren.Fixtures;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {

	@Test
	public void requestThroughTheHttpServiceReturnsItsBody() throws Exception {
		byte[] bytes = Fixtures.serveFile("http/page.txt", 3000);
		Fixtures.startServer();
		Fixtures.joinServices();
		HttpClient2 client = new HttpClient2();
		client.attach(RuntimeEnvironment.getApplication());
		client.connect();
		Fixtures.waitFor(() -> client.isConnected());
		assertTrue(client.isReady());

		AtomicReference<byte[]> body = new AtomicReference<byte[]>();
		client.executeAsync(new HttpGet("http://books.example/http/page.txt"),
				(request, response, ignored, ex) -> body.set(EntityUtils.toByteArray(response.getEntity())));
		Fixtures.waitFor(() -> body.get() != null);
		assertArrayEquals(bytes, body.get());
		assertArrayEquals(bytes, EntityUtils.toByteArray(
				client.submit(new HttpGet("http://books.example/http/page.txt")).get().getEntity()));
	}
}
