/*
 * Stand-in for the modified async HTTP client (com.loopj.android.http): the binary response handler.
 */
package com.loopj.android.http;

/**
 * Gets the body as bytes on a 2xx answer.
 */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(byte[] binaryData, String url) {
    }

    @Override
    void sendSuccess(byte[] body, String url) {
        onSuccess(body, url);
    }
}
