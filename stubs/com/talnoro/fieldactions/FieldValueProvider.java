// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions;

import com.talnoro.lang.Visitor;

/** Gives the data an action works on, from a field. */
public interface FieldValueProvider<T> {
    Object apply(T obj, Visitor<? super String> warnings);
}
