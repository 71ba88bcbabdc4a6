/*
 * Stand-in for the modified async HTTP client (com.loopj.android.http) the game was built with,
 * which no registry serves: a small working replacement with only what the game calls.
 */
package com.loopj.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs each GET on a thread of its own and answers the handler from that thread.
 */
public abstract class AsyncHttpClientBase {

    public void get(final String url, final AsyncHttpResponseHandler responseHandler) {
        new Thread(new Runnable() {
            public void run() {
                byte[] body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        responseHandler.statusCode = connection.getResponseCode();
                        if (responseHandler.statusCode / 100 != 2) {
                            throw new IOException("HTTP " + responseHandler.statusCode + " from " + url);
                        }
                        body = readAll(connection.getInputStream());
                    } finally {
                        connection.disconnect();
                    }
                } catch (Throwable error) {
                    responseHandler.onFailure(error);
                    return;
                }
                responseHandler.sendSuccess(body, url);
            }
        }).start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }
}
