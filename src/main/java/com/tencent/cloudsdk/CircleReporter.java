/*
 * Subclasses supply the lifecycle and the clock; each report is a PeriodicReportTask queued in
 * taskQueue and posted on the async handler at the next ten-minute boundary of the clock.
 */
package com.tencent.cloudsdk;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 周期统计上报。
 * start()启动生命周期，并在异步线程安排周期上报；每次上报刷新生命周期，再安排下一个周期。
 * The clock source is asked for while the constructor runs, the lifecycle only on the first
 * start or report.
 * 
 */
public abstract class CircleReporter {

    /**
     * 上报周期。
     */
    public static final long PERIOD_MS = 10 * 60 * 1000L;

    final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * 已安排、还未执行的周期上报Task。
     */
    final Queue<PeriodicReportTask> taskQueue = new ConcurrentLinkedQueue<PeriodicReportTask>();

    private final ClockSource clockSource;

    private Lifecycle lifecycle = null;

    protected CircleReporter() {
        clockSource = createClockSource();
    }

    protected abstract Lifecycle createLifecycle();

    protected abstract ClockSource createClockSource();

    public void start() {
        // compareAndSet lets only the first caller start the lifecycle and schedule; later calls
        // do nothing.
        if (started.compareAndSet(false, true)) {
            lifecycle().start();
            schedule();
        }
    }

    /**
     * 上报一次：刷新生命周期，已启动时安排下一个周期。
     */
    static void report(CircleReporter reporter) {
        reporter.lifecycle().flush();
        // The chain of reports continues only while started is true.
        if (reporter.started.get()) {
            reporter.schedule();
        }
    }

    /**
     * Synchronized so the lifecycle is created once even when start and a report race.
     */
    private synchronized Lifecycle lifecycle() {
        if (lifecycle == null) {
            lifecycle = createLifecycle();
        }
        return lifecycle;
    }

    /**
     * 安排下一个周期上报，对齐到周期的整数倍。
     */
    private void schedule() {
        PeriodicReportTask task = new PeriodicReportTask(this);
        taskQueue.add(task);
        // Delay runs to the next multiple of PERIOD_MS: at clock 1,500,000 ms, 1,500,000 % 600,000
        // = 300,000, so the task fires 300,000 ms later at 1,800,000; at an exact multiple it
        // waits a full period.
        AsyncThreadHolder.handler.postDelayed(task, PERIOD_MS - clockSource.currentTime() % PERIOD_MS);
    }
}
