package app.codec2;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import app.storage.BackupHelper;

/**
 * Records uncaught exceptions in the stack-trace log (the file the help screen offers to send),
 * then hands them on to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final int crashCode = 1;
    private static final String PREFS = "crash_handler";

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this.context = context.getApplicationContext();
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        logException(context, ex);
        saveErrorCode(context, crashCode);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    public static void logException(Context context, Throwable ex) {
        try {
            File file = BackupHelper.getStacktraceLogFile(context);
            file.getParentFile().mkdirs();
            try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                out.println(new Date() + " " + Thread.currentThread().getName());
                ex.printStackTrace(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveErrorCode(Context context, int code) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("errorCode", code).apply();
    }
}
