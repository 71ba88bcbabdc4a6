/*
 * Collects log text in a StringBuilder; every method locks the buffer, so appends cannot
 * interleave with a write-out.
 */
package com.tencent.cloudsdk;

import java.io.IOException;
import java.io.Writer;

/**
 * 日志缓冲区。
 * 
 */
final class LogBuffer {

    private final StringBuilder builder = new StringBuilder();

    public synchronized void append(String log) {
        builder.append(log);
    }

    public synchronized int length() {
        return builder.length();
    }

    /**
     * 通过charBuffer分段写出缓冲区的内容。写不出的日志丢弃。
     */
    public synchronized void writeTo(Writer writer, char[] charBuffer) throws IOException {
        if (writer == null) {
            return;
        }
        int total = builder.length();
        // Copies in chunks of charBuffer.length: 10,000 chars through a 4,096 buffer are written
        // as 4,096, 4,096 and 1,808; the text stays until clear is called.
        for (int start = 0; start < total; start += charBuffer.length) {
            int end = Math.min(total, start + charBuffer.length);
            builder.getChars(start, end, charBuffer, 0);
            writer.write(charBuffer, 0, end - start);
        }
        writer.flush();
    }

    public synchronized void clear() {
        builder.setLength(0);
    }
}
