package com.bytedance.sdk.dp.proguard.device;

import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.utils.CacheStore;
import com.bytedance.sdk.dp.utils.CrashReporter;
import com.bytedance.sdk.dp.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class CrashHandlerTest extends SdkTest {

    /**
     * The handler runs on the crashing thread while the asserts run on the test thread, so the
     * list is one that allows concurrent adding and reading.
     */
    private final List<Throwable> forwarded = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler original;

    /** The host's own crash handler is in place before the SDK starts (the SDK installs once per process). */
    @Override
    @Before
    public void initSdk() throws Exception {
        original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> forwarded.add(e));
        // Clearing the private static flag by reflection lets super.initSdk install the SDK
        // handler again in this process, wrapping the handler set just above.
        field(CrashReporter.class, "sInstalled").set(null, false);
        super.initSdk();
    }

    @After
    public void restoreHandler() {
        // Puts back the default handler that was in place before this test, so later tests do not
        // send crashes to this list.
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void sdkCrashOnAThreadIsWrittenAndReachesThePreviousHandler() throws Exception {
        File record = new File(FileUtils.getCrashCacheDir(app), "dp_crash.pro");
        // Deleting any earlier record makes the first SDK crash read as count 1.
        record.delete();
        crashOnThread();
        assertEquals(1, forwarded.size());
        assertEquals("1", count(record));

        // A crash outside the SDK is only forwarded.
        Throwable outside = new IllegalStateException("host crash");
        // An empty stack trace leaves no frames at all, and this throwable is forwarded without
        // touching the record's count.
        outside.setStackTrace(new StackTraceElement[0]);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), outside);
        assertEquals(2, forwarded.size());
        assertEquals("1", count(record));

        // The third SDK crash within five minutes drops the record and the downloaded settings.
        CacheStore.getSettingStore().putString("cfg_data", "{}");
        // The count reaches 2 here; the next SDK crash is the third in this short run and clears
        // the record and the stored cfg_data.
        crashOnThread();
        assertEquals("2", count(record));
        crashOnThread();
        assertFalse(record.exists());
        assertNull(CacheStore.getSettingStore().getString("cfg_data"));
        assertEquals(4, forwarded.size());
    }

    /**
     * Throws an uncaught exception on a new thread, so it reaches the default handler. join waits
     * until the handler has finished before the caller's asserts.
     */
    private static void crashOnThread() throws Exception {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("sdk crash");
        }, "sdk-worker");
        thread.start();
        thread.join();
    }

    /**
     * The record is read as a Properties file, and its count key holds the number of recorded
     * crashes as text.
     */
    private static String count(File record) throws Exception {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(record)) {
            properties.load(in);
        }
        return properties.getProperty("count");
    }
}
