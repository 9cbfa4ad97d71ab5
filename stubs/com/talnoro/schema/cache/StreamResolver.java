// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema.cache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public interface StreamResolver {
    InputStream open(URI uri) throws IOException;
}
