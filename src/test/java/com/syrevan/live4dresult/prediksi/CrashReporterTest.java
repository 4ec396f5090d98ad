/*
 * Checks that starting MainActivity installs a default uncaught-exception handler that writes a
 * report into crashReports under the app's files folder. A do-nothing handler is set first, so if
 * the new handler passes the crash on, the test run does not stop. The original handler is
 * restored in finally so later tests are unaffected.
 */
package com.syrevan.live4dresult.prediksi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    /** After the launcher's init an uncaught crash leaves a report in the app's files folder. */
    @Test
    public void uncaughtCrashLeavesReport() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> { });
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The handler is called directly on this thread instead of throwing, so the test keeps
            // running after the crash.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
            File[] reports = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crashReports").listFiles();
            assertNotNull(reports);
            boolean found = false;
            for (File report : reports) {
                // Any report file that contains the exception's message counts; other reports may
                // also be present.
                found |= new String(Files.readAllBytes(report.toPath())).contains("boom");
            }
            assertTrue(found);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
