/*
 * Stand-in for CrashReporter (com.balsikandar.android:crashreporter). Behaviour: initialize
 * installs a default uncaught-exception handler that writes the crash (a timestamp line, then
 * the stack trace) to a new file <app files dir>/crashReports/crash_<yyyyMMdd_HHmmss_SSS>.txt,
 * then hands the crash on to the handler that was the default before (if any). Calling
 * initialize again replaces its own handler instead of stacking a second one.
 */
package com.balsikandar.crashreporter;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashReporter {

    private CrashReporter() {
    }

    public static void initialize(Context context) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof ReportWriter) {
            previous = ((ReportWriter) previous).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(
                new ReportWriter(new File(context.getApplicationContext().getFilesDir(), "crashReports"), previous));
    }

    private static final class ReportWriter implements Thread.UncaughtExceptionHandler {
        final File folder;
        final Thread.UncaughtExceptionHandler previous;

        ReportWriter(File folder, Thread.UncaughtExceptionHandler previous) {
            this.folder = folder;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                write(thread, throwable);
            } catch (Throwable ignored) {
                // a failing report must not hide the crash itself
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }

        private void write(Thread thread, Throwable throwable) throws Exception {
            Date now = new Date();
            folder.mkdirs();
            String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now);
            File file = new File(folder, name + ".txt");
            for (int i = 1; file.exists(); i++) {
                file = new File(folder, name + "_" + i + ".txt");
            }
            try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US).format(now)
                        + " uncaught in thread " + thread.getName());
                throwable.printStackTrace(out);
            }
        }
    }
}
