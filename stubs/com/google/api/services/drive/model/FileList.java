// Stand-in for the Google Drive client (its server is outside this host): keeps the files in a local folder.
package com.google.api.services.drive.model;

import java.util.List;

public class FileList {
    private final List<File> files;

    public FileList(List<File> files) {
        this.files = files;
    }

    public List<File> getFiles() {
        return files;
    }
}
