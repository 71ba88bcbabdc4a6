/*
 * Abstraction over a clock that gives the current time and adjusts timeout values.
 */
package com.tencent.cloudsdk;

public interface ClockSource {

    /**
     * 当前时间
     */
    public long currentTime();

    public int adjust(int timeout);
}
