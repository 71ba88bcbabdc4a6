/*
 * Accepts only directories for which FileTracerConfig.parseFileDate does not return -1.
 */
package com.tencent.cloudsdk;

import java.io.File;
import java.io.FileFilter;

/**
 * 过滤以日期(yyyy-MM-dd)命名的日志文件夹。
 * 
 */
final class DateDirFilter implements FileFilter {

    @Override
    public final boolean accept(File file) {
        return file.isDirectory() && FileTracerConfig.parseFileDate(file) != -1;
    }
}
