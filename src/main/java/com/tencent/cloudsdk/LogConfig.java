/*
 * Immutable pair of Android log tag and priority level for curl logging.
 */
package com.tencent.cloudsdk;

/**
 * 生成打印Curl命令日志时的Tag和Log级别的封装类。
 * 
 */
public final class LogConfig {
    final String tag;
    final int level;
    
    public LogConfig(String tag, int level) {
        this.tag = tag;
        this.level = level;
    }
}
