// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.common;

/** The host adds message ids to a bundle's texts; outside the host the texts stay as they are. */
public final class GHMessageIdDecorator {
    private GHMessageIdDecorator() {
    }

    public static void decorate(String bundleName, Class<?> messages) {
    }
}
