package com.mc.notify;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.codec2.CrashHandler;
import app.storage.BackupHelper;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    @Test
    public void applicationStartsFromManifestWithCrashHandler() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationMC);
        assertTrue(ApplicationMC.appContext.get() != null);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);

        CrashHandler.logException(RuntimeEnvironment.getApplication(), new IllegalStateException("boom"));
        assertTrue(BackupHelper.getStacktraceLogFile(RuntimeEnvironment.getApplication()).length() > 0);
    }
}
