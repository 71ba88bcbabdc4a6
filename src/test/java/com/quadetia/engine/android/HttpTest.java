/*
 * Covers the adapter's HTTP calls against local servers and an endpoint where connecting fails.
 * grabURL returns the body text or null. Its background form and the async request and download
 * calls report 0 for success and -1 for failure through callScript with the given id. The download
 * test also routes requests through the local server as a proxy and checks the per-domain counters
 * in SdkComponents.resultCache.
 */
package com.quadetia.engine.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quadetia.engine.DirectorStart;
import com.sun.net.httpserver.HttpServer;
import com.tencent.cloudsdk.AsyncThreadHolder;
import com.tencent.cloudsdk.DomainStats;
import com.tencent.cloudsdk.SdkComponents;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	/**
	 * Connecting here is expected to fail, so every call against it takes the failure path.
	 */
	private static final String CLOSED = "http://127.0.0.1:9/";

	@Test
	public void grabAnswersTheBody() throws Exception {
		DirectorStart.launch(null);
		HttpServer server = Engine.serve("/", 200, "hello".getBytes());
		HttpServer missing = Engine.serve("/", 404, "gone".getBytes());
		try {
			assertEquals("hello", AndroidNativeAdapter.grabURL(Engine.url(server, "/")));
			// A 404 answers null just like a connection failure. Only a 200 body comes back as a
			// string.
			assertNull(AndroidNativeAdapter.grabURL(Engine.url(missing, "/")));
			assertNull(AndroidNativeAdapter.grabURL(CLOSED));
			AndroidNativeAdapter.grabURLInBackground(Engine.url(server, "/"), 31);
			Engine.waitFor("callScript(31, 0)");
			AndroidNativeAdapter.grabURLInBackground(Engine.url(missing, "/"), 32);
			// Background grabs report the same split through the listener: 0 on success, -1 on a
			// 404 or a refused connection.
			Engine.waitFor("callScript(32, -1)");
			AndroidNativeAdapter.grabURLInBackground(CLOSED, 33);
			Engine.waitFor("callScript(33, -1)");
		} finally {
			server.stop(0);
			missing.stop(0);
		}
	}

	@Test
	public void asyncRequestAnswersZeroOnlyForSuccess() throws Exception {
		DirectorStart.launch(null);
		HttpServer server = Engine.serve("/", 200, "ok".getBytes());
		HttpServer missing = Engine.serve("/", 404, "gone".getBytes());
		try {
			AndroidNativeAdapter.asyncRequest(Engine.url(server, "/"), "GET", 41);
			Engine.waitFor("callScript(41, 0)");
			AndroidNativeAdapter.asyncRequest(Engine.url(missing, "/"), "GET", 42);
			Engine.waitFor("callScript(42, -1)");
			AndroidNativeAdapter.asyncRequest(CLOSED, "GET", 43);
			Engine.waitFor("callScript(43, -1)");
		} finally {
			server.stop(0);
			missing.stop(0);
		}
	}

	@Test
	public void asyncDownloadWritesTheFileAndCountsCloudRequests() throws Exception {
		DirectorStart.launch(null);
		// The last byte is nonzero, so a truncated or zero-filled file would fail the comparison.
		byte[] body = new byte[30000];
		body[29999] = 7;
		HttpServer server = Engine.serve("/", 200, body);
		File dest = new File(AndroidNativeAdapter.pathForFile(""), "p.bin");
		// With these proxy properties, HttpURLConnection sends plain-HTTP requests for other hosts
		// to the local server, so the cloud host below is answered with the same body.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			AndroidNativeAdapter.asyncDownload(Engine.url(server, "/p.bin"), "GET", 51, dest.getPath());
			Engine.waitFor("callScript(51, 0)");
			assertArrayEquals(body, Files.readAllBytes(dest.toPath()));

			// The destination directory does not exist, so the file cannot be written and the
			// listener gets -1.
			AndroidNativeAdapter.asyncDownload(Engine.url(server, "/p.bin"), "GET", 52, "/no/such/dir/p.bin");
			Engine.waitFor("callScript(52, -1)");

			SdkComponents.resultCache.clear();
			AndroidNativeAdapter.asyncDownload("http://cloud2.gamehost.example/p.bin", "GET", 53, dest.getPath());
			Engine.waitFor("callScript(53, 0)");
			// The counters are updated by work posted to AsyncThreadHolder.handler. A Handler runs
			// posts in order, so once this countdown runs the earlier update is visible.
			CountDownLatch recorded = new CountDownLatch(1);
			AsyncThreadHolder.handler.post(recorded::countDown);
			recorded.await(5, TimeUnit.SECONDS);
			// Stats are keyed by scheme and host. One successful request gives requestTimes 1,
			// request1MTimes 1 and no failures.
			DomainStats stats = (DomainStats) SdkComponents.resultCache.entries.get("http:cloud2.gamehost.example");
			assertEquals(1, stats.requestTimes);
			assertEquals(1, stats.request1MTimes);
			assertEquals(0, stats.requestFailTimes);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}
}
