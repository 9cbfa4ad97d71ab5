// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.utils;

import java.util.Iterator;

public final class Iterables {
    private Iterables() {
    }

    public static Object getFirst(Iterable<?> iterable) {
        Iterator<?> it = iterable.iterator();
        return it.hasNext() ? it.next() : null;
    }
}
