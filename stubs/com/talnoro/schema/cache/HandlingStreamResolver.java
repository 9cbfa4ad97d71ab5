// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema.cache;

import com.talnoro.schema.StreamHandler;
import com.talnoro.schema.URIStreamResolver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/** Opens a URI through a resolver (by URL when none is given) and hands the stream to a handler. */
public class HandlingStreamResolver {
    private final StreamResolver resolver;

    public HandlingStreamResolver(StreamResolver resolver) {
        this.resolver = resolver != null ? resolver : new URIStreamResolver();
    }

    public <T> T open(URI uri, StreamHandler<T> handler) throws IOException {
        try (InputStream in = resolver.open(uri)) {
            return handler.read(uri, in, resolver);
        }
    }
}
