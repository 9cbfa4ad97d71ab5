// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

public interface ListChildren<T> extends Iterable<T> {
    void addChild(T child);
}
