package com.tencent.cloudsdk;

import android.os.Bundle;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class ZipReportTool extends ReportTool {
    @Override
    protected final byte[] encodeBundle(Bundle bundle) {
        return addGzipHeader(gzipString(toQueryString(bundle)));
    }

    @Override
    protected final byte[] encodeBatch(List list, ReportLimiter reportLimit) {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        GZIPOutputStream gzipStream;
        boolean gzipFailed;
        try {
            gzipStream = new GZIPOutputStream(compressed);
            gzipFailed = false;
        } catch (IOException e) {
            WnsClientLog.e("ZipReportTool", e.getMessage(), e);
            gzipStream = null;
            gzipFailed = true;
        }
        // plain text of all lines, sent instead if compression fails
        String joined = null;
        String chunk = null;
        for (Bundle bundle : (List<Bundle>) list) {
            String queryString = toQueryString(bundle);
            if (chunk == null) {
                joined = queryString;
                chunk = queryString;
            } else {
                chunk = "\n" + queryString;
                joined = joined + "\n" + queryString;
            }
            if (!gzipFailed) {
                try {
                    gzipStream.write(chunk.getBytes());
                    gzipStream.flush();
                } catch (IOException e) {
                    WnsClientLog.e("ZipReportTool", e.getMessage(), e);
                    gzipFailed = true;
                }
            }
            // stop once the collected data is larger than the limit
            if (reportLimit != null
                    && (gzipFailed && joined.getBytes().length > reportLimit.getMaxBytes()
                    || !gzipFailed && compressed.toByteArray().length > reportLimit.getMaxBytes())) {
                break;
            }
        }
        if (gzipStream != null) {
            try {
                gzipStream.close();
            } catch (IOException e) {
                WnsClientLog.e("ZipReportTool", e.getMessage(), e);
            }
        }
        byte[] result;
        if (gzipFailed) {
            byte[] bytes = joined.getBytes();
            byte[] lengthBytes = DownloadPluginData.shortToBytes((short) bytes.length);
            ByteBuffer frame = ByteBuffer.allocate(bytes.length + 2);
            frame.put(lengthBytes);
            frame.put(bytes);
            result = frame.array();
        } else {
            result = addGzipHeader(compressed.toByteArray());
        }
        return result;
    }

    @Override
    protected final boolean supportsBatch() {
        return true;
    }

    private static String toQueryString(Bundle bundle) {
        StringBuilder stringBuilder = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(key + "=" + bundle.get(key));
                } else {
                    stringBuilder.append("&" + key + "=" + bundle.get(key));
                }
            }
        }
        return stringBuilder.toString();
    }

    private static byte[] gzipString(String text) {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzipStream = new GZIPOutputStream(compressed);
            gzipStream.write(text.getBytes());
            gzipStream.close();
        } catch (IOException e) {
            WnsClientLog.e("ZipReportTool", e.getMessage(), e);
        }
        return compressed.toByteArray();
    }

    // frame: 2-byte unsigned length, "gzip\0" marker, compressed data
    private static byte[] addGzipHeader(byte[] data) {
        int length = data.length + 5;
        byte[] lengthBytes = DownloadPluginData.shortToBytes((short) length);
        ByteBuffer frame = ByteBuffer.allocate(length + 2);
        frame.put(lengthBytes);
        frame.put("gzip\u0000".getBytes());
        frame.put(data);
        return frame.array();
    }
}
