package com.tencent.cloudsdk;

/**
 * 生成打印Curl命令日志时的Tag和Log级别的封装类。
 * 
 */
public final class LogConfig {
    final String tag;
    final int level;
    
    /**
     * Fields are final, so tag and level cannot change after construction; callers swap the whole
     * object instead.
     */
    private LogConfig(String tag, int level) {
        this.tag = tag;
        this.level = level;
    }
    
    /**
     * 附加参数仅用于区分构造函数。
     */
    public LogConfig(String tag, int level, byte marker) {
        this(tag, level);
    }
}
