/*
 * Robolectric tests of three SDK paths: a request interceptor that logs each request as a curl
 * command, but only when the client's log config level passes the tag's loggable level; a startup
 * task that loads stored host entries into CacheManager on the async handler's thread; and a
 * reflection helper that falls back to a second class when the plugin class cannot be found. The
 * second test leaves state behind in the static GlobalContext and CacheManager.
 */
package com.tencent.cloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.quadetia.engine.android.Engine;
import com.sun.net.httpserver.HttpServer;
import com.tencent.cloudsdk.defaultsdk.mna.http.TAndroidHttpClient;
import com.tencent.cloudsdk.tsocket.GlobalContext;
import com.tencent.cloudsdk.tsocket.TSocketMain;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkPluginTest {

    @Test
    public void curlLineIsLoggedOnlyAtALoggableLevel() throws Exception {
        // Tag "Curl" counts as loggable from INFO up, so the DEBUG config below is filtered out
        // and the WARN config gets through.
        ShadowLog.setLoggable("Curl", Log.INFO);
        HttpServer server = Engine.serve("/", 200, new byte[0]);
        String url = Engine.url(server, "/hello");
        HttpPost post = new HttpPost(url);
        post.addHeader("Accept", "text/plain");
        post.setEntity(new StringEntity("a=1"));
        TAndroidHttpClient client = new TAndroidHttpClient();
        DefaultHttpClient http = new DefaultHttpClient();
        // The test relies on the interceptor reading client.curlLogConfig on each request, so that
        // swapping the field between executes is enough.
        http.addRequestInterceptor(new CurlLogInterceptor(client));

        client.curlLogConfig = new LogConfig("Curl", Log.DEBUG);
        http.execute(post, new BasicResponseHandler());
        assertTrue(ShadowLog.getLogsForTag("Curl").isEmpty());

        client.curlLogConfig = new LogConfig("Curl", Log.WARN);
        http.execute(post, new BasicResponseHandler());
        server.stop(0);
        // Index 0 is the WARN request's line, because the DEBUG request logged nothing.
        String curl = ShadowLog.getLogsForTag("Curl").get(0).msg;
        // Expected shape: method first, then each header, then the body as --data-binary, then the
        // quoted URL last.
        assertTrue(curl, curl.startsWith("curl -X POST --header \"Accept: text/plain\""));
        assertTrue(curl, curl.endsWith(" --data-binary \"a=1\" \"" + url + "\""));
    }

    @Test
    public void startupTaskLoadsTheStoredEntries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the entry is stored before StartupTask is posted.
        context.getSharedPreferences(CacheLoader.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("cloud1.gamehost.example", "127.0.0.1").commit();
        GlobalContext.setContext(context);

        CountDownLatch done = new CountDownLatch(1);
        AsyncThreadHolder.handler.post(new StartupTask());
        // The handler runs posts in order, so this countDown only fires after StartupTask has
        // returned; await gives false after 5 seconds, which fails the test.
        AsyncThreadHolder.handler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertTrue(CacheManager.current.loaded);
        assertEquals("127.0.0.1", CacheManager.current.entries.get("cloud1.gamehost.example").value);
    }

    @Test
    public void pluginCallsFallBackToTheDefaultClass() {
        // With no plugin present, the call reaches the default class, which logs under the tag
        // TSocketMain.
        TSocketMain.test();
        assertEquals("default TSocket test", ShadowLog.getLogsForTag("TSocketMain").get(0).msg);

        ReflectionHelper helper = new ReflectionHelper();
        // The plugin class does not exist, so the helper builds the fallback instead, here new
        // StringBuilder("ab").
        helper.instantiate(PluginInfo.MNA, "com.tencent.cloudsdk.pluginsdk.Missing", "java.lang.StringBuilder",
                new Class[] { String.class }, new Object[] { "ab" });
        // "ab".length() is 2, boxed as an Integer.
        assertEquals(2, helper.invokeMethod("length", new Class[] {}, new Object[] {}));

        ReflectionHelper none = new ReflectionHelper();
        // Neither class exists, so the helper keeps a null instance and does not throw.
        none.instantiate(PluginInfo.MNA, "com.tencent.cloudsdk.pluginsdk.Missing", "com.tencent.cloudsdk.Missing",
                new Class[] {}, new Object[] {});
        assertNull(none.getInstance());
    }
}
