/*
 * start only sets the volatile started flag, so other threads see it.
 */
package com.tencent.cloudsdk;

/**
 * 实时上报的调度。
 * 
 */
public final class RealtimeScheduler {

    volatile boolean started = false;

    public final void start() {
        started = true;
    }
}
