/*
 * Eagerly built process-wide singleton handing out wall-clock time and the fixed per-report byte
 * limit.
 */
package com.tencent.cloudsdk;

/**
 * 上报配置。
 * 
 */
public final class ReportConfigManager {

    /**
     * 一次上报的字节上限，留出余量使2字节的帧长度能够表示。
     */
    public static final long MAX_BYTES = 16 * 1024;

    private static ReportConfigManager instance = new ReportConfigManager();

    public static ReportConfigManager getInstance() {
        return instance;
    }

    public final long getTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 16,384 stays below 65,535, the largest value a two-byte length can hold.
     */
    public final long getMaxBytes() {
        return MAX_BYTES;
    }
}
