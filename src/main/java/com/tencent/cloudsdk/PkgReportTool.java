/*
 * Plain-text encoder: it joins a Bundle's entries as key=value pairs separated by '&' and prefixes
 * the body with its byte length in two bytes. It declines batch encoding, so ReportTool.sendBatch
 * sends each bundle on its own.
 */
package com.tencent.cloudsdk;

import android.os.Bundle;

import java.nio.ByteBuffer;
import java.util.List;

public final class PkgReportTool extends ReportTool {
    @Override
    protected final byte[] encodeBundle(Bundle bundle) {
        StringBuilder stringBuilder = new StringBuilder();
        if (bundle != null) {
            // Pairs follow the Bundle's keySet iteration order; values are turned to text by
            // concatenation, so a null value prints as "null".
            for (String key : bundle.keySet()) {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(key + "=" + bundle.get(key));
                } else {
                    stringBuilder.append("&" + key + "=" + bundle.get(key));
                }
            }
        }
        String body = stringBuilder.toString();
        // The length is cast to short, so a body above 32767 bytes wraps; a null bundle gives an
        // empty body and a frame of just the two length bytes.
        byte[] lengthBytes = DownloadPluginData.shortToBytes((short) body.getBytes().length);
        ByteBuffer frame = ByteBuffer.allocate(body.getBytes().length + 2);
        frame.put(lengthBytes);
        frame.put(body.getBytes());
        return frame.array();
    }

    @Override
    protected final boolean supportsBatch() {
        // Returning false sends sendBatch down its per-bundle path, so encodeBatch below is not
        // reached from there.
        return false;
    }

    @Override
    protected final byte[] encodeBatch(List list, ReportLimiter reportLimit) {
        throw new RuntimeException("pkgBatchFrame not supported!");
    }
}
