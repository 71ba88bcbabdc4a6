package com.tencent.cloudsdk;

/**
 * 日志追踪器的基类。
 * Hands a log line to appendLog when its level is in the level mask. The six levels are the bits
 * of the mask, so 63 traces them all.
 * 
 */
public abstract class BaseTracer {

    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 4;
    public static final int WARN = 8;
    public static final int ERROR = 16;
    public static final int ASSERT = 32;

    /**
     * 追踪的日志级别掩码。
     */
    private int traceLevel;

    /**
     * 是否记录产生日志的线程。
     */
    private boolean enableCtx;

    public BaseTracer(int level, boolean enableCtx, LogThreadMode logThreadMode) {
        this.traceLevel = level;
        this.enableCtx = enableCtx;
    }

    /**
     * 追踪一条日志。
     * 
     * @param level 日志级别，VERBOSE至ASSERT之一
     */
    public final void trace(int level, Thread thread, long time, String tag, String msg, Throwable t) {
        // A level is traced when it shares a bit with the mask: mask 12 (INFO|WARN) passes WARN 8
        // but not ERROR 16.
        if ((traceLevel & level) != 0) {
            // With enableCtx off the thread is passed as null.
            appendLog(level, enableCtx ? thread : null, time, tag, msg, t);
        }
    }

    protected abstract void appendLog(int priority, Thread thread, long time, String tag, String msg, Throwable t);
}
