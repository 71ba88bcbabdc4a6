/*
 * Stand-in for the modified async HTTP client (com.loopj.android.http): the client for the cloud hosts.
 */
package com.loopj.android.http;

public class AsyncHttpClientCloud extends AsyncHttpClientBase {
}
