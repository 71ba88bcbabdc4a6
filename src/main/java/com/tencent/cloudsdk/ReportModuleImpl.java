package com.tencent.cloudsdk;

public final class ReportModuleImpl extends CircleReporter {

    public ReportConfigImpl config;

    private ReportDispatcher reportDispatcher;

    public ReportModuleImpl(RealtimeScheduler realtimeScheduler, ResultCache cache, ReportSender realtimeSender, ReportSender batchSender) {
        // The field has no initializer, so the clock source that CircleReporter's constructor asked
        // for is kept here; a new instance is created only when none was.
        if (config == null) {
            config = new ReportConfigImpl();
        }
        reportDispatcher = new ReportDispatcher(realtimeScheduler, cache, config, realtimeSender, batchSender);
    }

    @Override
    protected final Lifecycle createLifecycle() {
        return reportDispatcher;
    }

    @Override
    protected final ClockSource createClockSource() {
        // Guards a call made before the constructor body assigns config; otherwise returns the
        // same instance the dispatcher holds.
        if (config == null) {
            config = new ReportConfigImpl();
        }
        return config;
    }
}
