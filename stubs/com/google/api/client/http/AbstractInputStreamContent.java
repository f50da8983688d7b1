// Stand-in for the Google Drive client (its server is outside this host): keeps the files in a local folder.
package com.google.api.client.http;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractInputStreamContent {
    private final String type;

    public AbstractInputStreamContent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public abstract InputStream getInputStream() throws IOException;

    public abstract long getLength() throws IOException;

    public abstract boolean retrySupported();
}
