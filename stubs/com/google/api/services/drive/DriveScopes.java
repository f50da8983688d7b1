// Stand-in for the Google Drive client (its server is outside this host): keeps the files in a local folder.
package com.google.api.services.drive;

public class DriveScopes {
    public static final String DRIVE_FILE = "https://www.googleapis.com/auth/drive.file";
}
