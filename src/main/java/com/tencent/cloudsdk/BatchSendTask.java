/*
 * Wraps one batch send as a Runnable so it can be posted to a handler; run passes the stored list
 * and limiter to the tool's sendBatch.
 */
package com.tencent.cloudsdk;

import java.util.List;

final class BatchSendTask implements Runnable {
    private ReportTool tool;
    private List list;
    private ReportLimiter callback;

    public BatchSendTask(ReportTool reportTool, List list, ReportLimiter callback) {
        this.tool = reportTool;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.tool.sendBatch(this.list, this.callback);
    }
}
