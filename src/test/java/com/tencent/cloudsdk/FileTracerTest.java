/*
 * Drives FileTracer against a temporary root. Each line goes to a numbered .log file inside a
 * folder named for today's date, and a file past the size limit rolls over to the next number.
 * deleteExpiredLogs removes old date folders. Lines reach disk asynchronously after requestFlush,
 * so the checks poll the files.
 */
package com.tencent.cloudsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileTracerTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    private FileTracerConfig config() {
        // The third argument, 256 × 1024, is the size the rollover test pushes past.
        return new FileTracerConfig(root.getRoot(), 24, 256 * 1024, 8192, "Tracer.Test", 10000, 0, ".log", 0);
    }

    @Test
    public void linesLandInTodaysFileAndRollOverPastTheSizeLimit() throws Exception {
        // The date folder is named with the yyyy-MM-dd pattern.
        File today = new File(root.getRoot(), new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        FileTracer tracer = new FileTracer(config());
        try {
            tracer.trace(BaseTracer.INFO, Thread.currentThread(), System.currentTimeMillis(), "Tag", "first line", null);
            tracer.requestFlush();
            assertTrue(waitForText(new File(today, "1.log"), "Tag: first line"));

            // Appends 300 × 1024 '\0' chars so 1.log grows past the 256 × 1024 limit and the next
            // line has to open 2.log.
            try (FileWriter filler = new FileWriter(new File(today, "1.log"), true)) {
                filler.write(new char[300 * 1024]);
            }
            tracer.trace(BaseTracer.ERROR, Thread.currentThread(), System.currentTimeMillis(), "Tag", "second line",
                    new IllegalStateException("broken"));
            tracer.requestFlush();
            assertTrue(waitForText(new File(today, "2.log"), "Tag: second line"));
            // The thrown exception's class and message are written after its line.
            assertTrue(waitForText(new File(today, "2.log"), "IllegalStateException: broken"));
        } finally {
            tracer.shutdown();
        }
    }

    @Test
    public void expiredDateFoldersAreDeleted() throws Exception {
        // A date folder for eight days ago, holding a log file, is expected to go, while today's
        // stays.
        File old = root.newFolder(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 8 * 86400000L)));
        new File(old, "1.log").createNewFile();
        File today = root.newFolder(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        config().deleteExpiredLogs();

        assertFalse(old.exists());
        assertTrue(today.exists());
    }

    /**
     * Polls up to 250 × 20 ms, about 5 s; a read error counts as not found.
     */
    private static boolean waitForText(File file, String text) throws InterruptedException {
        try {
            for (int i = 0; i < 250; i++) {
                if (file.exists() && new String(Files.readAllBytes(file.toPath())).contains(text)) {
                    return true;
                }
                Thread.sleep(20);
            }
        } catch (java.io.IOException e) {
            return false;
        }
        return false;
    }
}
