/*
 * One-shot runnable fired when a report period elapses. It logs, runs a report for its reporter,
 * starts the reporter if it is not yet started, then removes itself from the reporter's task
 * queue.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

/**
 * 周期统计上报Task。
 * 
 */
final class PeriodicReportTask implements Runnable {

    /**
     * CircleReporter的实例。
     */
    private CircleReporter reporter = null;
    
    /**
     * PeriodicReportTask的构造函数。
     * @param reporter {@link CircleReporter}的实例。
     */
    PeriodicReportTask(CircleReporter reporter) {
        this.reporter = reporter;
    }
    
    /**
     * 执行上报。
     * 从Task队列中删除此Task。
     */
    @Override
    public final void run() {
        
        // 日志
        WnsClientLog.i("AbsCircleReport", "周期统计上报时间到，开始上报。");
        
        // 上报
        CircleReporter.report(this.reporter);
        
        // 未启动时启动。
        if (!this.reporter.started.get()) {
            // Checked after reporting, so the report still runs for a reporter that was never
            // started.
            this.reporter.start();
        }
        
        // 从队列中移除
        this.reporter.taskQueue.remove(this);
    }
}
