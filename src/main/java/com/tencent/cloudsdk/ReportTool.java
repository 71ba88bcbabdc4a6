/*
 * Base sender: subclasses choose the wire encoding and this class moves the bytes. dispatch and
 * sendList post a BatchSendTask to the shared async handler, which later calls sendBatch on that
 * thread. sendBatch either encodes the whole list as one frame or, when batching is unsupported,
 * sends each bundle through sendBundle. Every frame goes out through transmit on its own
 * short-lived socket.
 */
package com.tencent.cloudsdk;

import android.os.Bundle;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

public abstract class ReportTool implements ReportSender {
    protected abstract byte[] encodeBatch(List list, ReportLimiter reportLimit);

    protected abstract byte[] encodeBundle(Bundle bundle);

    protected abstract boolean supportsBatch();

    @Override
    public final void sendBundle(Bundle bundle) {
        if (bundle != null) {
            // A null bundle is skipped without error.
            transmit(encodeBundle(bundle));
        }
    }

    public final void sendBatch(List list, ReportLimiter reportLimit) {
        // The limiter reaches only encodeBatch; the per-bundle path below ignores it.
        if (supportsBatch()) {
            transmit(encodeBatch(list, reportLimit));
            return;
        }
        // Unchecked cast: a non-Bundle element throws ClassCastException on the handler thread,
        // while null elements are skipped by sendBundle.
        for (Bundle bundle : (List<Bundle>) list) {
            sendBundle(bundle);
        }
    }

    @Override
    public final void dispatch(List list, ReportLimiter reportLimit) {
        // Returns at once; the task holds the same list object, so changes made to it before the
        // task runs are seen.
        AsyncThreadHolder.handler.post(new BatchSendTask(this, list, reportLimit));
    }

    @Override
    public final void sendList(List list) {
        // A null limiter means the batch encoder applies no size cap.
        dispatch(list, null);
    }

    /**
     * Opens a new connection for each payload and closes it however the send ends. Errors are
     * logged and swallowed, so callers never learn a send failed.
     */
    private static void transmit(byte[] data) {
        Socket socket = null;
        try {
            socket = new Socket("report.example", 8192);
            // Reads wait up to 15 s; a timeout is an IOException and is only logged.
            socket.setSoTimeout(15000);
            OutputStream outputStream = socket.getOutputStream();
            InputStream inputStream = socket.getInputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.write(data);
            dataOutputStream.flush();
            // The two reply bytes are discarded; the read only waits for the server to answer or
            // close.
            inputStream.read(new byte[2]);
            dataOutputStream.close();
            outputStream.close();
            socket.close();
        } catch (UnknownHostException e) {
            WnsClientLog.e("AbsReportTool", e.getMessage(), e);
        } catch (IOException e) {
            WnsClientLog.e("AbsReportTool", e.getMessage(), e);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    WnsClientLog.e("AbsReportTool", e.getMessage(), e);
                }
            }
        }
    }
}
