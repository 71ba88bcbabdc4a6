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
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gZIPOutputStream;
        boolean gzipFailed;
        try {
            gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipFailed = false;
        } catch (IOException e) {
            WnsClientLog.e("ZipReportTool", e.getMessage(), e);
            gZIPOutputStream = null;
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
                joined = new StringBuilder(String.valueOf(joined)).append("\n").append(queryString).toString();
            }
            if (!gzipFailed) {
                try {
                    gZIPOutputStream.write(chunk.getBytes());
                    gZIPOutputStream.flush();
                } catch (IOException e) {
                    WnsClientLog.e("ZipReportTool", e.getMessage(), e);
                    gzipFailed = true;
                }
            }
            // stop once the collected data is larger than the limit
            if (reportLimit != null
                    && (gzipFailed && joined.getBytes().length > reportLimit.getMaxBytes()
                    || !gzipFailed && byteArrayOutputStream.toByteArray().length > reportLimit.getMaxBytes())) {
                break;
            }
        }
        if (gZIPOutputStream != null) {
            try {
                gZIPOutputStream.close();
            } catch (IOException e2) {
                WnsClientLog.e("ZipReportTool", e2.getMessage(), e2);
            }
        }
        byte[] result;
        if (gzipFailed) {
            byte[] bytes = joined.getBytes();
            byte[] shortToBytes = DownloadPluginData.shortToBytes((short) bytes.length);
            ByteBuffer allocate = ByteBuffer.allocate(bytes.length + 2);
            allocate.put(shortToBytes);
            allocate.put(bytes);
            result = allocate.array();
        } else {
            result = addGzipHeader(byteArrayOutputStream.toByteArray());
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
            for (String str : bundle.keySet()) {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(new StringBuilder(String.valueOf(str)).append("=").append(bundle.get(str)).toString());
                } else {
                    stringBuilder.append("&" + str + "=" + bundle.get(str));
                }
            }
        }
        return stringBuilder.toString();
    }

    private static byte[] gzipString(String str) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gZIPOutputStream.write(str.getBytes());
            gZIPOutputStream.close();
        } catch (IOException e) {
            WnsClientLog.e("ZipReportTool", e.getMessage(), e);
        }
        return byteArrayOutputStream.toByteArray();
    }

    // frame: 2-byte unsigned length, "gzip\0" marker, compressed data
    private static byte[] addGzipHeader(byte[] bArr) {
        int length = bArr.length + 5;
        byte[] shortToBytes = DownloadPluginData.shortToBytes((short) length);
        ByteBuffer allocate = ByteBuffer.allocate(length + 2);
        allocate.put(shortToBytes);
        allocate.put("gzip\u0000".getBytes());
        allocate.put(bArr);
        return allocate.array();
    }
}
