/*
 * Holds an optional curl log config and a static helper that rebuilds a request as a curl command
 * line: method, headers, a repeatable body, then the URL.
 */
package com.tencent.cloudsdk.defaultsdk.mna.http;

import com.tencent.cloudsdk.LogConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.RequestWrapper;

/**
 * Http请求客户端的默认实现。
 * 
 */
public final class TAndroidHttpClient {

    /**
     * 打印curl命令日志的配置，为null时不打印。
     */
    public volatile LogConfig curlLogConfig = null;

    /**
     * 生成重复该请求的curl命令：方法、请求头、请求体和URL。
     * 
     * @param logAuthToken 为false时略去Authorization和Cookie请求头
     */
    public static String toCurl(HttpUriRequest request, boolean logAuthToken) throws IOException {
        StringBuilder builder = new StringBuilder("curl -X ").append(request.getMethod());
        for (Header header : request.getAllHeaders()) {
            // Header names compare case-insensitively, so cookie or COOKIE is skipped as well when
            // logAuthToken is false.
            if (!logAuthToken && (header.getName().equalsIgnoreCase("Authorization")
                    || header.getName().equalsIgnoreCase("Cookie"))) {
                continue;
            }
            builder.append(" --header \"").append(header.getName()).append(": ").append(header.getValue()).append("\"");
        }
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            // Only a repeatable entity is read, because writing out a streaming entity would
            // consume the body the real request still has to send.
            if (entity != null && entity.isRepeatable()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                entity.writeTo(body);
                // ByteArrayOutputStream.toString decodes the body bytes with the platform default
                // charset.
                builder.append(" --data-binary \"").append(body.toString()).append("\"");
            }
        }
        // Inside a client the request is a wrapper whose URI is relative; the original holds the URL.
        if (request instanceof RequestWrapper && ((RequestWrapper) request).getOriginal() instanceof HttpUriRequest) {
            // Unwrapping gives the absolute URL for the command; the method and headers above were
            // already taken from the wrapper.
            request = (HttpUriRequest) ((RequestWrapper) request).getOriginal();
        }
        builder.append(" \"").append(request.getURI()).append("\"");
        return builder.toString();
    }
}
