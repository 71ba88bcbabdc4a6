package com.tencent.cloudsdk;

import java.io.File;
import java.util.Comparator;

/**
 * 按文件名中的序号排列日志文件，序号小的在前。
 * 
 */
final class LogFileComparator implements Comparator<File> {

    LogFileComparator(FileTracerConfig config) {
        // the index is read from the name alone
    }

    @Override
    public final int compare(File a, File b) {
        // Integer.compare avoids the overflow a subtraction could give for large indexes.
        return Integer.compare(FileTracerConfig.parseFileIndex(a), FileTracerConfig.parseFileIndex(b));
    }
}
