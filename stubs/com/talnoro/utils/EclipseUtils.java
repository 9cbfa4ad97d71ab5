// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.utils;

import java.net.URL;

public final class EclipseUtils {
    private EclipseUtils() {
    }

    /** Finds a plug-in's file on the class path; the bundle id is not needed outside the host. */
    public static URL findURL(String bundleId, String path) {
        return Thread.currentThread().getContextClassLoader().getResource(path);
    }
}
