package app.storage;

import android.net.Uri;

import java.io.File;

import a1.a_2;

public class StorageFile {

    public final a_2 document;
    public File file;

    public StorageFile(a_2 document) {
        this.document = document;
    }

    public StorageFile(a_2 document, File file) {
        this.document = document;
        this.file = file;
    }

    public StorageFile(File file) {
        this.document = a_2.g(file);
        this.file = file;
    }

    public StorageFile createFile(String mimeType, String displayName) {
        a_2 result = document.c(mimeType, displayName);
        File file2 = file != null ? new File(file, displayName) : null;
        return new StorageFile(result, file2);
    }

    public boolean exists() {
        return document != null && document.d();
    }

    public StorageFile findFile(String name) {
        a_2 result = document.f(name);
        if (result == null) return null;
        File file2 = file != null ? new File(file, name) : null;
        return new StorageFile(result, file2);
    }

    public Uri getUri() {
        return document == null ? null : document.j();
    }

    public boolean isWritable() {
        return document != null && document.e();
    }

    public a_2 getDocument() {
        return document;
    }

    public File getFile() {
        return file;
    }
}
