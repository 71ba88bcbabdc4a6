/*
 * Reads the size cap from ReportConfigManager on each call.
 */
package com.tencent.cloudsdk;

public class ReportLimiter {
    public long getMaxBytes() {
        return ReportConfigManager.getInstance().getMaxBytes();
    }
}
