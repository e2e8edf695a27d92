/*
 * Checks that one Logger sends every line to the callback whatever its level. Only lines at or
 * above its level reach logcat, captured here through ShadowLog. Because the disk cache is written
 * after the calls, the test polls the cache file until it holds the expected two lines, then
 * checks that they end with the warning and the error.
 */
package com.q1.common.log;

import static com.q1.sdk.SdkTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void linesGoToTagCallbackAndNewestToCacheFile() throws Exception {
        final List<String> seen = new ArrayList<>();
        File cache = new File(tmp.getRoot(), "logs/q1.log");
        // Level WARNING, with a disk cache capped at two lines in a file under a folder that does
        // not exist yet.
        Logger logger = new Logger.Builder().tag("LT").level(Logger.LOG_LEVEL_WARNING)
                .needDiskCache(true).cacheFilePath(cache.getPath()).maxCacheLine(2)
                .callback(new Callback() {
                    public void d(String tag, String msg) { seen.add("D " + tag + " " + msg); }
                    public void e(String tag, String msg) { seen.add("E " + tag + " " + msg); }
                    public void i(String tag, String msg) { seen.add("I " + tag + " " + msg); }
                    public void v(String tag, String msg) { seen.add("V " + tag + " " + msg); }
                    public void w(String tag, String msg) { seen.add("W " + tag + " " + msg); }
                }).build();
        logger.v("v");
        logger.d("d");
        logger.i("i");
        logger.w("w");
        logger.e("e");

        // All five levels reach the callback, in call order, even though the level is WARNING.
        assertEquals(List.of("V LT v", "D LT d", "I LT i", "W LT w", "E LT e"), seen);
        // Logcat gets only WARN and ERROR, so the level filter applies to logcat but not to the
        // callback.
        assertEquals(List.of(Log.WARN, Log.ERROR),
                ShadowLog.getLogsForTag("LT").stream().map(l -> l.type).collect(Collectors.toList()));
        // The cache reaches the file later, not at once.
        pumpUntil("two lines in the cache file", () -> cacheLines(cache).size() == 2
                && cacheLines(cache).get(1).endsWith("E/LT: e"));
        // Read again after the wait; the polling lambda's own reads are not kept.
        List<String> lines = cacheLines(cache);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith(" W/LT: w"));
        assertTrue(lines.get(1), lines.get(1).endsWith(" E/LT: e"));
    }

    /**
     * Called repeatedly while polling, so it must work before the cache file exists.
     */
    private static List<String> cacheLines(File cache) {
        try {
            // A missing file reads as no lines rather than failing, so polling can start before
            // the first write.
            return cache.isFile() ? Files.readAllLines(cache.toPath()) : List.of();
        } catch (IOException e) {
            // Wrapped unchecked because the polling lambda cannot throw a checked IOException.
            throw new UncheckedIOException(e);
        }
    }
}
