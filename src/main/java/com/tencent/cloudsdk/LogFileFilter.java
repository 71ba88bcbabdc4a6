/*
 * Accepts regular files whose name ends with the extension FileTracerConfig.getExtension returns,
 * read afresh on each call.
 */
package com.tencent.cloudsdk;

import java.io.File;
import java.io.FileFilter;

/**
 * 过滤扩展名为配置中扩展名的日志文件。
 * 
 */
final class LogFileFilter implements FileFilter {

    private FileTracerConfig config;

    LogFileFilter(FileTracerConfig config) {
        this.config = config;
    }

    @Override
    public final boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(config.getExtension());
    }
}
