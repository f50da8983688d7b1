package actions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A utility for performing read/write operations on Drive files via the REST API.
 */
public class DriveHelper {

    /**
     * A single thread, so updateFileAsync calls run one at a time in submission order.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    public final Drive drive;

    /**
     * Creates a new helper for the given Drive service.
     */
    public DriveHelper(Drive drive) {

        this.drive = drive;
    }

    /**
     * Creates a file with the given name in the root folder and returns its ID, or null on failure.
     */
    public String createFolder(String name) {
        try {
            // The new file is placed under the "root" alias. Any failure, including a null
            // response, is logged and yields null.
            File metadata = new File()
                    .setParents(Collections.singletonList("root"))
                    .setName(name);

            File file = drive.files().create(metadata).execute();
            if ( file == null ) {
                throw new IOException("Null result when requesting file creation.");
            }

            return file.getId();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Returns false on any failure; the exception is only logged.
     */
    public boolean deleteFile(String fileId) {

        try {
            drive.files().delete(fileId).execute();

            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Returns only the first page of results, or null on failure. The fields mask limits each file
     * to created time, modified time, id and name.
     */
    public FileList listFiles() {

        try {
            return drive.files().list()
                    .setFields("nextPageToken, files(createdTime,modifiedTime,id,name)")
                    .setSpaces("drive")
                    .execute();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Copies the file content into dest in 8 KB chunks. Failures are logged and not rethrown, so
     * the method returns normally either way; on failure dest is deleted so no partial file remains.
     */
    public void downloadFile(String id, java.io.File dest) {

        try {
            com.google.api.services.drive.Drive.Files fileRequests = drive.files();
            Drive.Files.Get files = fileRequests.get(id);

            try (InputStream is = files.executeMediaAsInputStream();
                 OutputStream to = new FileOutputStream(dest) ) {

                byte[] buf = new byte[8192];
                int num = 0;

                while ( (num = is.read(buf)) != -1 ) {
                    to.write(buf, 0, num);
                }

                to.flush();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                dest.delete();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            dest.delete();
        }
    }

    /**
     * Replaces the content of the file with the given ID.
     */
    private Void updateFile(String fileId, AbstractInputStreamContent mediaContent) throws Exception {

        // Metadata is null, so only the content is sent.
        drive.files().update(fileId, null, mediaContent).execute();

        return null;
    }

    /**
     * Replaces the content of the file with the given ID on the helper's executor.
     */
    public Task<Void> updateFileAsync(String fileId, AbstractInputStreamContent mediaContent) {

        // The returned Task fails with whatever updateFile throws.
        return Tasks.call(executor, () -> {
            return updateFile(fileId, mediaContent);
        });
    }

}
