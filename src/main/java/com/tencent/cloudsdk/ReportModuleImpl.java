package com.tencent.cloudsdk;

public final class ReportModuleImpl extends CircleReporter {

    public ReportConfigImpl config;

    private ReportDispatcher reportDispatcher;

    public ReportModuleImpl(RealtimeScheduler realtimeScheduler, ResultCache cache, ReportSender realtimeSender, ReportSender batchSender) {
        // A field has no initializer to run before this body, so config is always null here and a
        // new instance is created.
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
