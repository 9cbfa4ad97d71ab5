// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

import com.talnoro.schema.cache.StreamResolver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public interface StreamHandler<T> {
    T read(URI uri, InputStream stream, StreamResolver resolver) throws IOException;
}
