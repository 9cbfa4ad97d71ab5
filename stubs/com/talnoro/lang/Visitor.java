// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.lang;

public interface Visitor<T> {
    void visit(T visited);
}
