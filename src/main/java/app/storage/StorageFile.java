/*
 * Pairs a DocumentFile with an optional java.io.File for the same location. Callers can use the
 * document API everywhere and still reach a plain path when one exists. Child lookups and
 * creations keep the File side in step by joining the child name onto it.
 */
package app.storage;

import android.net.Uri;

import java.io.File;

import androidx.documentfile.provider.DocumentFile;

public class StorageFile {

    public final DocumentFile document;
    /**
     * Null when built from a document alone, and for children of such a wrapper.
     */
    public File file;

    public StorageFile(DocumentFile document) {
        this.document = document;
    }

    public StorageFile(DocumentFile document, File file) {
        this.document = document;
        this.file = file;
    }

    public StorageFile(File file) {
        this.document = DocumentFile.fromFile(file);
        this.file = file;
    }

    public StorageFile createFile(String mimeType, String displayName) {
        DocumentFile result = document.createFile(mimeType, displayName);
        File file2 = file != null ? new File(file, displayName) : null;
        return new StorageFile(result, file2);
    }

    public boolean delete() {
        return document != null && document.delete();
    }

    public StorageFile findFile(String name) {
        DocumentFile result = document.findFile(name);
        // A missing child gives null rather than a wrapper.
        if (result == null) return null;
        File file2 = file != null ? new File(file, name) : null;
        return new StorageFile(result, file2);
    }

    public Uri getUri() {
        return document == null ? null : document.getUri();
    }

    public boolean isWritable() {
        return document != null && document.canWrite();
    }

    public DocumentFile getDocument() {
        return document;
    }

    public File getFile() {
        return file;
    }
}
