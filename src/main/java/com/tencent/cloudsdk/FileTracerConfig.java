/*
 * Lays out log files as numbered files inside one folder per day under rootDir, and chooses the
 * file that the next write should append to. getCurrentLogFile names today's folder with the
 * shared yyyy-MM-dd format, creates it, and passes it to pickLogFile. pickLogFile keeps at most
 * maxFileCount files there and moves on to the next number once the last file passes maxFileSize.
 * deleteExpiredLogs removes whole day folders by parsing the date back out of each folder name, so
 * both paths depend on the same date format.
 */
package com.tencent.cloudsdk;

import android.os.Process;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The platform configuration of FileTracer.<br>
 * <p>
 * It declares the root dir to place log files, and the
 * thresholds of log files creating and cleanup policies.
 * 声明根目录来放置日志文件，及阈值的日志文件的创建和清理政策。
 *
 */
public final class FileTracerConfig {
    /**
     * 格式化时间
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 创建一个过滤对象，提供过滤文件夹的方法
     */
    private static FileFilter dirFilter = new DateDirFilter();

    /**
     * Parse date from file name.
     * @param file
     * @return date value.
     */
    public static long parseFileDate(File file) {

        // Stays -1 when the name is not a yyyy-MM-dd date; deleteExpiredLogs then gets now minus
        // -1, which exceeds maxAgeMillis, so it removes that folder.
        long date = -1;//毫秒数

        try {
        	//读取文件名，并转成毫秒数
            date = dateFormat.parse(file.getName()).getTime();
        } catch (Exception e) {
            // do nothing.
        }

        return date;
    }

    private String name = "Tracer.File";
    /**
     * 每个log文件的目标size，超出它，则创建一个新的log文件
     * 新日志文件以递增的数字序号命名
     */
    private int maxFileSize = Integer.MAX_VALUE;// unit: byte
    /**
     * 每个日期文件夹中最多保留的日志文件数
     */
    private int maxFileCount = Integer.MAX_VALUE;
    /**
     * 若写磁盘的时间间隔到了，要写入i/o的日志内容buffer，与写磁盘的时间间隔有关系
     */
    private int bufferSize = 4096;
    /**
     * 刷新buffer的时间频率，当触发时候就会将这个日志内容buffer内容flush到i/o,是后台线程的延时消息需要的延迟发送时间
     */
    private long flushIntervalMs = 10 * 1000L;
    /**
     * 该tracer的子线程的优先级，后台级别
     */
    private int threadPriority = Process.THREAD_PRIORITY_BACKGROUND;
    /**
     * 日志文件扩展名
     */
    private String extension = ".log";

    /**
     * 保存日志文件父目录
     */
    private File rootDir;
    private long maxAgeMillis = Long.MAX_VALUE;
    private FileFilter fileFilter;
    private Comparator fileComparator;

    public FileTracerConfig(File rootDir, int maxFileCount, int maxFileSize, int bufSize,
            String name, long flushIntervalMsec, int priority,//线程优先级
            String extension, long maxAgeMillis) {

        this.rootDir = rootDir;
        this.maxFileCount = 24;
        // 256 * 1024 = 262,144 bytes; pickLogFile starts a new numbered file once the last file
        // grows past this.
        this.maxFileSize = 256 * 1024;
        this.bufferSize = 8192;
        this.name = name;
        this.flushIntervalMs = 10 * 1000;
        this.threadPriority = Process.THREAD_PRIORITY_BACKGROUND;
        this.extension = extension;
        // Seven days: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, after which deleteExpiredLogs
        // removes a day folder.
        this.maxAgeMillis = 7 * 24 * 60 * 60 * 1000L;
        fileFilter = new LogFileFilter(this);
        fileComparator = new LogFileComparator(this);
    }

    /**
     * Makes today's folder on every call, dated in the default time zone; the returned file is
     * only named here, and writing to it creates it.
     */
    public final File getCurrentLogFile() {
    	//当前系统时间
        long today = System.currentTimeMillis();
        //将当前系统时间转成日期年月日格式的文件夹
        File curDateDir = new File(rootDir, dateFormat.format(Long.valueOf(today)));
        //创建这个日志文件夹
        curDateDir.mkdirs();
        //返回当前日期文件夹中要写入的日志文件
        return pickLogFile(curDateDir);
    }

    private File pickLogFile(File curDateDir) {
        File candidate = null;
        //返回当前目录下的所有.log文件
        File[] files = curDateDir.listFiles(fileFilter);
        // listFiles returns null on an I/O error, so an unreadable folder is handled the same as
        // an empty one and starts at 1 plus the extension, e.g. 1.log.
        if (files == null || files.length == 0) {
            //如果当前文件夹下没有log文件，则新建一个
            candidate = new File(curDateDir, "1" + extension);
        } else {
            //如果当前文件夹下有log文件，则往最近的log文件里面追写
            Arrays.sort(files, fileComparator);
            candidate = files[files.length - 1];
            // Zero or negative while within the limit, so the delete loop then does nothing; 26
            // files with maxFileCount 24 gives 2.
            int numFilesToDelete = files.length - maxFileCount;
            if ((int) (candidate.length()) > maxFileSize) {
                //set new log file
                int index = parseFileIndex(candidate) + 1;
                candidate = new File(curDateDir, index + extension);
                numFilesToDelete++;
            }
            // Deletes from the front of the sorted array, the end opposite the candidate, which
            // was taken from the last index.
            for (int i = 0; i < numFilesToDelete; i++) {
                files[i].delete();//删除多余的旧log文件
            }
        }
        return candidate;
    }

    public final void deleteExpiredLogs() {
        if (rootDir != null) {
            // listFiles returns null if rootDir is missing or is not a directory, hence the check
            // below.
            File[] logDirs = rootDir.listFiles(dirFilter);
            if (logDirs != null) {
                for (File dir : logDirs) {
                    long date = parseFileDate(dir);//获取文件夹名字转换成毫秒后
                    if ((System.currentTimeMillis() - date) > maxAgeMillis) {//如果当前时间-创建文件时间（文件夹的名字）大于设定的log保存时间
                        DownloadPluginData.deleteFile(dir);//则删除这个文件夹
                    }
                }
            }
        }
    }

    /**
     * Reads the digits before the first dot: 12.log gives 12. A name with no dot, or with a
     * non-numeric prefix, throws inside the try and leaves -1.
     */
    static int parseFileIndex(File logFile) {
        int index = -1;
        try {
        	//读取文件名字
            String name = logFile.getName();
            //取.之前的部分作为序号
            name = name.substring(0, name.indexOf('.'));
            index = Integer.parseInt(name);
        } catch (Exception e) {
            // do nothing
        }
        return index;
    }

    public final String getName() {
        return name;
    }

    public final int getBufferSize() {
        return bufferSize;
    }

    public final long getFlushIntervalMs() {
        return flushIntervalMs;
    }

    public final int getThreadPriority() {
        return threadPriority;
    }

    public final String getExtension() {
        return extension;
    }

}
