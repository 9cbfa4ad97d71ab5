// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.plugins;

/** A plug-in: its extensions, and the object the host asks for by extension id. */
public abstract class A3Plugin {
    public abstract String getDescription();

    public abstract Iterable<A3Extension> getExtensions();

    public abstract Object getInstance(String extensionID);
}
