/*
 * Stand-in for the modified async HTTP client (com.loopj.android.http): the client for plain hosts.
 */
package com.loopj.android.http;

public class AsyncHttpClient extends AsyncHttpClientBase {
}
