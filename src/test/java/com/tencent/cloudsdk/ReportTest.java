/*
 * Checks the report path: statistics from a cloud request reach a TCP report server as one frame,
 * and the encoders build that frame and cut batches by a limiter. Each frame starts with a
 * two-byte big-endian length of the bytes after it. For the zip tool, the marker "gzip\0" follows,
 * then gzip data of key=value lines joined by newlines.
 */
package com.tencent.cloudsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.quadetia.engine.DirectorStart;
import com.quadetia.engine.android.AndroidNativeAdapter;
import com.quadetia.engine.android.Engine;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void cloudRequestStatisticsReachTheReportServer() throws Exception {
        // A local HTTP server on an ephemeral port that answers every request with 200 and "ok".
        HttpServer cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cloud.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        cloud.start();
        // Java's HTTP proxy properties send the plain-http cloud request to this server whatever
        // its host; the finally block clears them so later tests connect directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cloud.getAddress().getPort()));
        // The report server listens on port 8192 at the address the report host resolves to, with
        // a backlog of 1.
        try (ServerSocket reportServer = new ServerSocket(8192, 1, InetAddress.getByName("report.example"))) {
            DirectorStart.launch(null);
            // Clearing the cache leaves only this test's request in the statistics.
            SdkComponents.resultCache.clear();

            AndroidNativeAdapter.asyncRequest("http://cloud1.gamehost.example/check", "GET", 7);
            Engine.waitFor("callScript(7, 0)");
            // The report runs on the SDK's async handler thread.
            AsyncThreadHolder.handler.post(() -> CircleReporter.report(SdkComponents.reportModule));

            // accept gives up after 10 s instead of blocking forever.
            reportServer.setSoTimeout(10000);
            try (Socket socket = reportServer.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // Reads the big-endian length prefix, then exactly that many bytes.
                byte[] frame = new byte[in.readShort()];
                in.readFully(frame);
                // Writes two zero bytes back to the client before the checks.
                socket.getOutputStream().write(new byte[2]);
                assertEquals("gzip\0", new String(frame, 0, 5));
                String lines = gunzip(Arrays.copyOfRange(frame, 5, frame.length));
                // The unzipped text holds this request's statistics as key=value pairs.
                assertTrue(lines, lines.contains("domain=cloud1.gamehost.example"));
                assertTrue(lines, lines.contains("requestTimes=1"));
                assertTrue(lines, lines.contains("request1KTimes=1"));
                assertTrue(lines, lines.contains("requestFailTimes=0"));
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            cloud.stop(0);
        }
    }

    @Test
    public void framesCarryTheirLengthAndMarker() throws Exception {
        byte[] pkg = new PkgReportTool().encodeBundle(bundle("k", "v"));
        // A Pkg frame is the length, 3, followed by k=v uncompressed.
        assertArrayEquals(new byte[] { 0, 3, 'k', '=', 'v' }, pkg);

        byte[] zip = new ZipReportTool().encodeBundle(bundle("k", "v"));
        // The prefix counts every byte after its own two.
        assertEquals(zip.length - 2, DownloadPluginData.bytesToShort(zip));
        assertEquals("gzip\0", new String(zip, 2, 5));
        // The payload starts at offset 7: 2 length bytes plus the 5 marker bytes.
        assertEquals("k=v", gunzip(Arrays.copyOfRange(zip, 7, zip.length)));

        // A limiter that allows 0 bytes.
        ReportLimiter nothingMore = new ReportLimiter() {
            @Override
            public long getMaxBytes() {
                return 0;
            }
        };
        ZipReportTool tool = new ZipReportTool();
        byte[] all = tool.encodeBatch(Arrays.asList(bundle("a", "1"), bundle("b", "2")), null);
        // Without a limiter every bundle goes in, one line per bundle.
        assertEquals("a=1\nb=2", gunzip(Arrays.copyOfRange(all, 7, all.length)));
        byte[] cut = tool.encodeBatch(Arrays.asList(bundle("a", "1"), bundle("b", "2")), nothingMore);
        // With a limit of 0 the batch still holds its first bundle but stops before the second.
        assertEquals("a=1", gunzip(Arrays.copyOfRange(cut, 7, cut.length)));

        List<Bundle> many = new ArrayList<Bundle>();
        Random random = new Random(6);
        // The fixed seed makes the values repeatable; random text compresses poorly, so 2500 lines
        // push the frame past 32768 bytes.
        for (int i = 0; i < 2500; i++) {
            many.add(bundle("k", Long.toString(random.nextLong(), 36) + Long.toString(random.nextLong(), 36)));
        }
        byte[] big = tool.encodeBatch(many, null);
        assertTrue(big.length > 32768);
        // Above 32767 a signed short would turn negative, so the length is read unsigned.
        assertEquals(big.length - 2, DownloadPluginData.bytesToUnsignedShort(big));
    }

    /**
     * Wraps a single string entry in a Bundle.
     */
    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Decompresses gzip data and decodes it with the platform default charset.
     */
    static String gunzip(byte[] data) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString();
    }
}
