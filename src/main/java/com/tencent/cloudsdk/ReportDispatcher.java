/*
 * Lifecycle that owns a realtime reporter and a batch reporter built on the same config, passing
 * start, stop and flush on to both.
 */
package com.tencent.cloudsdk;

public final class ReportDispatcher implements Lifecycle {

    private RealtimeReporter realtimeReporter;
    private BatchReporter batchReporter;

    public ReportDispatcher(RealtimeScheduler realtimeScheduler, ResultCache cache, ReportConfigImpl config, ReportSender realtimeSender, ReportSender batchSender) {
        realtimeReporter = new RealtimeReporter(realtimeScheduler, config, realtimeSender);
        batchReporter = new BatchReporter(cache, config, batchSender);
    }

    @Override
    public final void start() {
        // Start runs the realtime scheduler and clears the batch cache, dropping whatever was
        // cached before.
        realtimeReporter.scheduler.start();
        batchReporter.cache.clear();
    }

    @Override
    public final void stop() {
        // Stop only clears the flushing flag on both reporters; the scheduler started above is not
        // stopped here.
        this.realtimeReporter.setFlushing(false);
        this.batchReporter.setFlushing(false);
    }

    @Override
    public final void flush() {
        this.realtimeReporter.setFlushing(true);
        this.batchReporter.setFlushing(true);
    }
}
