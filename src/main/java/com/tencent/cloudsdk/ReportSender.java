/*
 * Sends one report bundle or a list of them, optionally size-limited.
 */
package com.tencent.cloudsdk;

import android.os.Bundle;

import java.util.List;

public interface ReportSender {
    void dispatch(List list, ReportLimiter reportLimit);

    void sendBundle(Bundle bundle);

    void sendList(List list);
}
