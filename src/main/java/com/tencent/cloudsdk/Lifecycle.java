/*
 * Contract for components that can be started, stopped and flushed.
 */
package com.tencent.cloudsdk;

public interface Lifecycle {

    /**
     * 开始
     */
    public void start();

    /**
     * 停止
     */
    public void stop();

    /**
     * 刷新
     */
    public void flush();

}
