/*
 * Renders one log record as a single line plus an optional stack trace, using a new
 * SimpleDateFormat on each call.
 */
package com.tencent.cloudsdk;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

/**
 * 日志格式化：时间 级别 [线程] 标签: 内容，之后是异常堆栈。
 * 
 */
final class LogFormatter {

    private static final String LEVELS = "VDIWEA";

    public static String format(int priority, Thread thread, long time, String tag, String msg, Throwable t) {
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Long.valueOf(time)));
        // The letter is the index of the lowest set bit: WARN 8 has three trailing zeros, giving
        // 'W'; the modulo keeps 0 (32 trailing zeros) inside the string.
        sb.append(' ').append(LEVELS.charAt(Integer.numberOfTrailingZeros(priority) % LEVELS.length()));
        sb.append(" [").append(thread == null ? "" : thread.getName()).append("] ");
        sb.append(tag).append(": ").append(msg).append('\n');
        if (t != null) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            sb.append(trace);
        }
        return sb.toString();
    }
}
