package com.tencent.cloudsdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * 将log写入文件
 * The platform tracer which writes logs to local files,
 * which can be configured by FileTracerConfig.<br>
 * 确保缓存中的log被写入文件
 * The implementation ensures logs in buffers are written to
 * local files as soon as possible (within a time interval
 * defined in FileTracerConfig).<br>
 *
 */
public final class FileTracer extends BaseTracer implements Handler.Callback {
	/**
	 * 日志文件对象
	 */
    private File file;
    /**
     * writer对象，可以将char格式的数据弄成byte格式并传向它所引用的底层(file object)
     */
    private FileWriter writer;
    /**
     * 配置对象，设置log文件的一些特征
     */
    private FileTracerConfig config;
    /**
     * 告诉后台线程将log写进文件中
     */
    private Handler handler;
    /**
     * 后台线程，用于将spareBuffer中的数据写进磁盘
     */
    private HandlerThread workerThread;

    //两个人共用数据在多线程情况下可能会出现问题，使用volatile关键字即使出现commit问题也能保证数据是更新过的数据
    private volatile LogBuffer bufferA;//将日志存入
    /**
     * Two buffers let appendLog keep filling one while the worker thread writes the other.
     */
    private volatile LogBuffer bufferB;//将日志存入
    /**
     * 当前要保存日志到哪一个
     */
    private volatile LogBuffer activeBuffer;
    private volatile LogBuffer spareBuffer;//要将bufferA或者bufferB的内容写进磁盘
    private char[] charBuffer;
    /**
     * Guards against re-entering a flush on the worker thread.
     */
    private volatile boolean flushing = false;

    private FileTracer(int level, boolean enableCtx, LogThreadMode logThreadMode, FileTracerConfig config) {
        super(level, enableCtx, logThreadMode);
        this.config = config;
        this.bufferA = new LogBuffer();
        this.bufferB = new LogBuffer();
        this.activeBuffer = bufferA;
        this.spareBuffer = bufferB;
        this.charBuffer = new char[config.getBufferSize()];
        // Old date folders are purged before the first file is opened.
        config.deleteExpiredLogs();
        openWriter();//打开一个FileWriter对象，并准备好一个用于写日志文件的file对象
        //创建一个handleThread，这个handleThread有自己的looper、handler、messsageQueue，每次有消息时，这个线程好比操作系统，他将这个消息分配给对应的函数或者handler做处理
        workerThread = new HandlerThread(config.getName(), config.getThreadPriority());
        if (workerThread != null) {
            workerThread.start();
        }
        // The handler exists only if the thread started; otherwise scheduleFlush dereferences a
        // null handler.
        if (workerThread.isAlive()) {
            handler = new Handler(workerThread.getLooper(), this);
        }
        scheduleFlush();//按flushInterval定时在子线程中将日志写到文件
    }

    public FileTracer(FileTracerConfig config) {
        this(63, true, LogThreadMode.DEFAULT, config);
    }

    /**
     * Removing pending 1024 messages first keeps at most one queued flush.
     */
    public final void requestFlush() {
        // 1024: 刷新消息
        if (handler.hasMessages(1024)) {
            handler.removeMessages(1024);
        }
        handler.sendEmptyMessage(1024);
    }

    /**
     * The lines still held are flushed on the worker, which then closes the file and quits.
     */
    public final void shutdown() {
        requestFlush();
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeWriter();
                workerThread.quit();
            }
        });
    }

    @Override
    protected final void appendLog(int priority, Thread thread, long timestamp,
            String tag, String message, Throwable t) {

        String logContent = LogFormatter.format(priority, thread, timestamp,
                tag, message, t);

        // Under the swap's lock, so a line never lands in the buffer being written.
        synchronized (this) {
            activeBuffer.append(logContent);
        }

        // A full buffer flushes at once instead of waiting for the timer.
        if (activeBuffer.length() >= config.getBufferSize()) {
            requestFlush();
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch(msg.what) {
        case 1024:
            // Flushing only on the worker thread keeps file writes off the logging threads.
            if (Thread.currentThread() == workerThread) {
                if (!flushing) {
                    flushing = true;
                    //交换两个缓冲区，这样写日志时不会阻塞在io上
                    swapBuffers();
                    //将spareBuffer的日志内容写到文件中
                    try {
                        spareBuffer.writeTo(openWriter(), charBuffer);
                    } catch (IOException e) {
                        // do nothing
                    } finally {
                        // Cleared even after an IO failure, so unwritten logs are dropped rather
                        // than retried.
                        spareBuffer.clear();
                    }
                    flushing = false;
                }
            }
            // Each flush reschedules the next one, giving a periodic timer until the thread quits.
            scheduleFlush();
            break;
        default:
            break;
        }
        return true;
    }

    private void scheduleFlush() {
        handler.sendEmptyMessageDelayed(1024, config.getFlushIntervalMs());
    }

    /**
     * 确保file指向要写入的文件
     * @return 要写入的文件的file写对象
     */
    private Writer openWriter() {
        Writer retWriter = null;
        File newFile = config.getCurrentLogFile();
        // Reopens only when the chosen file changes (new date or rollover); appending mode keeps
        // earlier content.
        if (newFile != null && !newFile.equals(file)) {
            file = newFile;
            closeWriter();
            try {
                writer = new FileWriter(file, true);
                retWriter = writer;
            } catch (IOException e) {
                // The log is lost; the next flush tries to open the file again.
                file = null;
            }
        } else {
            retWriter = writer;
        }
        return retWriter;
    }

    private void closeWriter() {
        try {
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        } catch (IOException e) {
            // do nothing. log is lost
        }
    }

    private void swapBuffers() {

        // Locking keeps the active and spare references swapped as a pair.
        synchronized (this) {
            if (activeBuffer == bufferA) {
                activeBuffer = bufferB;
                spareBuffer = bufferA;
            } else {
                activeBuffer = bufferA;
                spareBuffer = bufferB;
            }
        }
    }

}
