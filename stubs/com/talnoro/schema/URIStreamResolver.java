// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

import com.talnoro.schema.cache.StreamResolver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/** Opens a URI by its URL. */
public class URIStreamResolver implements StreamResolver {
    @Override
    public InputStream open(URI uri) throws IOException {
        return uri.toURL().openStream();
    }
}
