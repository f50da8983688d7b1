package com.mc.notify;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GenericFileProviderTest {

    @Test
    public void aBackupFileIsSharedThroughTheProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "backup/prefs.json");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }

        Uri uri = GenericFileProvider.getFileUri(context, file);

        assertEquals("content://com.mc.notify.fileProvider/files/backup/prefs.json", uri.toString());
        // The provider maps the URI back to the file.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("prefs.json", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(2, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
