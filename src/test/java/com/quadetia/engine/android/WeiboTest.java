/*
 * Runs local HTTPS and HTTP servers that answer for the SINA and TENCENT bases, and checks status
 * updates and paged follower fetching through AndroidNativeAdapter. Each test queues canned
 * answers in answers. The shared handler records every request as one line in requests and replies
 * with the oldest queued answer, so answers must be queued in the order the requests arrive.
 * Preferences seeded in setup supply the tokens and ids seen in the recorded queries and headers.
 */
package com.quadetia.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quadetia.engine.DirectorStart;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * The Weibo hosts are this machine through the hosts file; https is served with the test
 * certificate in weibo.p12, which surefire's trust-store setting makes trusted.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WeiboTest {
	private static final String SINA = "https://api.weibo.com/2/";
	private static final String TENCENT = "http://open.t.qq.com/api/";
	/**
	 * Both lists are synchronized because server threads append to them while the test thread
	 * reads.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
	private HttpsServer https;
	private HttpServer http;

	@Before
	public void serveWeibo() throws Exception {
		// Builds a server-side TLS context from the PKCS12 key store on the test classpath.
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = WeiboTest.class.getResourceAsStream("/weibo.p12")) {
			keys.load(in, "weibotest".toCharArray());
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		managers.init(keys, "weibotest".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(managers.getKeyManagers(), null, null);
		// Binds the standard ports on loopback so the real URLs reach these handlers.
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(context));
		https.createContext("/", this::answer);
		https.start();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", this::answer);
		http.start();
		DirectorStart.launch(null);
		// The SINA token appears as the Authorization header, and the TENCENT key, token and open
		// id appear as query parameters.
		AndroidSharedPreferences.putString("sina_access_token", "OAuth2 S1");
		AndroidSharedPreferences.putString("tencent_app_key", "K1");
		AndroidSharedPreferences.putString("tencent_access_token", "T1");
		AndroidSharedPreferences.putString("tencent_open_id", "O1");
	}

	@After
	public void stop() {
		https.stop(0);
		http.stop(0);
	}

	/**
	 * Records "METHOD host/path?query body [Authorization]" and answers with the next answer,
	 * "status body".
	 */
	private void answer(HttpExchange exchange) throws IOException {
		// The body is read in full before replying, and it is included in the recorded line.
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		// The Authorization header list prints as [OAuth2 S1], or as null when the header is
		// absent.
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
				+ exchange.getRequestURI() + " " + body + " " + exchange.getRequestHeaders().get("Authorization"));
		// Splits only at the first space so the body can contain spaces; when the queue is empty,
		// remove(0) throws.
		String[] answer = answers.remove(0).split(" ", 2);
		byte[] bytes = answer[1].getBytes("UTF-8");
		exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private void waitForRequests(int count) throws InterruptedException {
		// Polls up to 500 × 20 ms, about 10 s, then waits another 200 ms so a surplus request is
		// still counted before the exact-count check.
		for ( int i = 0; i < 500 && requests.size() < count; i++ ) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		assertEquals(requests.toString(), count, requests.size());
	}

	@Test
	public void statusUpdatesAnswerZeroOnlyWhenAccepted() throws Exception {
		Collections.addAll(answers, "200 {}", "400 {}", "200 {\"ret\":0,\"errcode\":0}", "200 {\"ret\":0,\"errcode\":3}");

		// The status is URL-encoded, with the space as %20 and the ampersand as %26; the first
		// queued answer, a 200, yields 0.
		AndroidNativeAdapter.updateWeibo(SINA, "Level 3 & 4", 61);
		Engine.waitFor("callScript(61, 0)");
		AndroidNativeAdapter.updateWeibo(SINA, "Level 4", 62);
		// A 400 status yields -1.
		Engine.waitFor("callScript(62, -1)");
		assertEquals("POST api.weibo.com/2/statuses/update.json source=sina_app_key&status=Level%203%20%26%204 [OAuth2 S1]",
				requests.get(0));

		AndroidNativeAdapter.updateWeibo(TENCENT, "Level 3 #1", 63);
		// A TENCENT update succeeds only with ret 0 and errcode 0; errcode 3 yields -1.
		Engine.waitFor("callScript(63, 0)");
		AndroidNativeAdapter.updateWeibo(TENCENT, "x", 64);
		Engine.waitFor("callScript(64, -1)");
		answers.add("200 {}");
		// A 200 body with neither ret nor errcode also yields -1.
		AndroidNativeAdapter.updateWeibo(TENCENT, "x", 65);
		Engine.waitFor("callScript(65, -1)");
		// The queue is now empty, so the handler's remove(0) throws, this request gets no normal
		// answer, and the callback still reports -1.
		AndroidNativeAdapter.updateWeibo(SINA, "x", 66);
		Engine.waitFor("callScript(66, -1)");
		// This is the third request; '#' is sent as %23, and TENCENT requests carry no
		// Authorization header, hence null.
		assertEquals("POST open.t.qq.com/api/t/add format=json&content=Level%203%20%231&clientip=203.0.113.85"
				+ "&oauth_consumer_key=K1&access_token=T1&openid=O1&oauth_version=2.a&scope=all null", requests.get(2));
	}

	@Test
	public void fansAreFetchedPageByPage() throws Exception {
		AndroidSharedPreferences.putString("sina_uid", "U1");
		// One page of 100 ids.
		String page = "[" + "1,".repeat(99) + "1]";
		for ( int i = 0; i < 13; i++ ) {
			// The first three pages report 250 in total, and the next ten report 5000.
			answers.add("200 {\"total_number\":" + (i < 3 ? 250 : 5000) + ",\"ids\":" + page + "}");
		}
		// Three pages of 100 give 300 ids, trimmed to the reported total of 250; the cursor steps
		// by 100, so the third request uses 200.
		assertEquals(250, AndroidNativeAdapter.getFansCount(SINA).length);
		waitForRequests(3);
		// There are two spaces before the header because a GET has an empty body.
		assertEquals("GET api.weibo.com/2/friendships/followers/ids.json?source=sina_app_key&uid=U1&count=100&cursor=200"
				+ "  [OAuth2 S1]", requests.get(2));
		requests.clear();
		// With 5000 reported, fetching stops after ten pages, 1000 ids, the last request at cursor
		// 900.
		assertEquals(1000, AndroidNativeAdapter.getFansCount(SINA).length);
		waitForRequests(10);
		assertEquals("GET api.weibo.com/2/friendships/followers/ids.json?source=sina_app_key&uid=U1&count=100&cursor=900"
				+ "  [OAuth2 S1]", requests.get(9));
		requests.clear();
		Collections.addAll(answers, "200 {\"total_number\":250,\"ids\":" + page + "}", "200 {\"total_number\":250,\"ids\":[]}");
		// An empty second page ends the fetch early with the 100 ids already collected.
		assertEquals(100, AndroidNativeAdapter.getFansCount(SINA).length);
		waitForRequests(2);

		requests.clear();
		String info = "[{\"openid\":\"F1\"},{\"openid\":\"F2\"}]";
		Collections.addAll(answers, "200 {\"ret\":0,\"errcode\":0,\"data\":{\"hasnext\":0,\"info\":" + info + "}}",
				"200 {\"ret\":0,\"errcode\":0,\"data\":{\"hasnext\":0,\"info\":" + info + "}}",
				"200 {\"ret\":0,\"errcode\":0,\"data\":{\"hasnext\":1,\"info\":[{\"openid\":\"F3\"}]}}");
		// TENCENT pages are followed while hasnext is 0, stopping after the page with hasnext 1,
		// and openids are collected in order, duplicates included.
		assertEquals("[F1, F2, F1, F2, F3]", Arrays.toString(AndroidNativeAdapter.getFansCount(TENCENT)));
		waitForRequests(3);
		assertEquals("GET open.t.qq.com/api/friends/fanslist_s?format=json&reqnum=100&startindex=200&clientip=203.0.113.85"
				+ "&oauth_consumer_key=K1&access_token=T1&openid=O1&oauth_version=2.a&scope=all  null", requests.get(2));
		// A base URL that matches neither API yields null.
		assertNull(AndroidNativeAdapter.getFansCount("http://example.invalid/"));
	}
}
