// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.lang;

public final class Visitors {
    private Visitors() {
    }

    public static <T> Visitor<T> nullObject() {
        return visited -> { };
    }
}
