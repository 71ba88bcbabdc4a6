/*
 * Stand-in for the modified async HTTP client (com.loopj.android.http): the text response handler.
 */
package com.loopj.android.http;

/**
 * Gets the body as text on a 2xx answer, the error on any other status or an I/O failure.
 */
public class AsyncHttpResponseHandler {
    int statusCode = 0;

    public int getStatusCode() {
        return statusCode;
    }

    public void onSuccess(String content, String url) {
    }

    public void onFailure(Throwable error) {
    }

    void sendSuccess(byte[] body, String url) {
        onSuccess(new String(body), url);
    }
}
