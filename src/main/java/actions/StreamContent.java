/*
 * Wraps an already open input stream and a byte length supplied by the caller as upload content
 * for the HTTP client, with no content type.
 */
package actions;

import com.google.api.client.http.AbstractInputStreamContent;

import java.io.IOException;
import java.io.InputStream;

public class StreamContent extends AbstractInputStreamContent {

    public final InputStream stream;

    public final int length;

    public StreamContent(InputStream stream, int len) {
        super(null);
        this.stream = stream;
        this.length = len;
    }

    @Override
    public boolean retrySupported() {
        // The same stream object is handed out on every call, so a retry would continue from
        // wherever the previous attempt stopped.
        return (false);
    }

    @Override
    public long getLength() throws IOException {
        return (this.length);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return stream;
    }
}
