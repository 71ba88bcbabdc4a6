/*
 * Keeps the scheduler and a volatile flushing flag set by setFlushing; config and sender are
 * accepted but not kept.
 */
package com.tencent.cloudsdk;

/**
 * 实时上报。
 * 
 */
final class RealtimeReporter {

    final RealtimeScheduler scheduler;

    volatile boolean flushing = false;

    RealtimeReporter(RealtimeScheduler scheduler, ReportConfigImpl config, ReportSender sender) {
        this.scheduler = scheduler;
    }

    final void setFlushing(boolean flushing) {
        this.flushing = flushing;
    }
}
