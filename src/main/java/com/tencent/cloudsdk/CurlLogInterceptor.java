/*
 * Request interceptor that logs each outgoing URI request as an equivalent curl command on
 * Android. It only logs when the owning client has a curl log configuration whose tag and level
 * are currently loggable.
 */
package com.tencent.cloudsdk;

import android.util.Log;

import com.tencent.cloudsdk.defaultsdk.mna.http.TAndroidHttpClient;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * 打印curl命令日志的Interceptor。
 * 
 */
public final class CurlLogInterceptor implements HttpRequestInterceptor {
	/**
	 * Http请求客户端。
	 */
	private TAndroidHttpClient client;
	
    /**
     * CurlLogInterceptor构造函数。
     * @param client Http请求客户端
     */
    CurlLogInterceptor(TAndroidHttpClient client) {
        this.client = client;
    }
    
	/**
	 * 判断Log打印时可进行对Http请求日志的打印，并且打印Http请求日志。
	 * 
	 * @param request Http请求
	 * @param context Http上下文
	 */
    @Override
    public final void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        // The config is read from the client on every request, so setting or clearing
        // curlLogConfig takes effect at once without re-registering the interceptor.
        LogConfig cfg = client.curlLogConfig;
        if (cfg != null && Log.isLoggable(cfg.tag, cfg.level) && request instanceof HttpUriRequest) {
            // Only HttpUriRequest carries a full URI to render, so other request types are
            // skipped.
            String curl = TAndroidHttpClient.toCurl((HttpUriRequest) request, false);
            Log.println(cfg.level, cfg.tag, curl);
        }
    }
}
