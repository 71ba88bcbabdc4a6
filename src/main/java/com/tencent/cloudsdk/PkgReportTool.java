package com.tencent.cloudsdk;

import android.os.Bundle;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Each frame is a 2-byte length followed by key=value pairs joined with &.
 */
public final class PkgReportTool extends ReportTool {
    @Override
    protected final byte[] encodeBundle(Bundle bundle) {
        String str;
        StringBuilder stringBuilder = new StringBuilder();
        if (bundle != null) {
            for (String str2 : bundle.keySet()) {
                if (stringBuilder.length() == 0) {
                    // A null value is written as "null".
                    stringBuilder.append(new StringBuilder(String.valueOf(str2)).append("=").append(bundle.get(str2)).toString());
                } else {
                    stringBuilder.append("&" + str2 + "=" + bundle.get(str2));
                }
            }
        }
        str = stringBuilder.toString();
        // The length is cast to short, so a body over 32767 bytes gets a wrong prefix. The body
        // itself is still written in full.
        byte[] shortToBytes = DownloadPluginData.shortToBytes((short) str.getBytes().length);
        ByteBuffer allocate = ByteBuffer.allocate(str.getBytes().length + 2);
        allocate.put(shortToBytes);
        allocate.put(str.getBytes());
        return allocate.array();
    }

    @Override
    protected final boolean supportsBatch() {
        // Reporting false makes sendBatch send bundles one by one, so encodeBatch is never
        // reached.
        return false;
    }

    @Override
    protected final byte[] encodeBatch(List list, ReportLimiter reportLimit) {
        throw new RuntimeException("pkgBatchFrame not supported!");
    }
}
