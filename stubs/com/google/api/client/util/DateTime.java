// Stand-in for the Google Drive client (its server is outside this host): keeps the files in a local folder.
package com.google.api.client.util;

public class DateTime {
    private final long value;

    public DateTime(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
