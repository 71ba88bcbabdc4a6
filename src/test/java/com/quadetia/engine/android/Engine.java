package com.quadetia.engine.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Waits for what the engine stand-in records, runs the work posted to the UI thread, and serves
 * HTTP on this machine.
 */
public final class Engine {

	public static void waitFor(String call) throws InterruptedException {
		// Polls for up to 500 × 20 ms = 10 s before failing with the calls seen so far.
		for ( int i = 0; i < 500 && !ShadowDirector.calls.contains(call); i++ ) {
			Thread.sleep(20);
		}
		assertTrue(ShadowDirector.calls + " lacks " + call, ShadowDirector.calls.contains(call));
	}

	public static void idle() {
		// Runs every task queued on the main looper, including tasks those tasks post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Answers GETs of path on 127.0.0.1 with status and body; a body of null is sent chunked, without
	 * Content-Length.
	 */
	public static HttpServer serve(String path, final int status, final byte[] body) throws IOException {
		return serve(path, exchange -> {
			// For HttpServer, a length of 0 means chunked transfer with no Content-Length.
			exchange.sendResponseHeaders(status, body == null ? 0 : body.length);
			exchange.getResponseBody().write(body == null ? "chunked".getBytes() : body);
			exchange.close();
		});
	}

	public static HttpServer serve(String path, HttpHandler handler) throws IOException {
		// Port 0 lets the system pick a free port. Read it back with url().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, handler);
		server.start();
		return server;
	}

	public static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
