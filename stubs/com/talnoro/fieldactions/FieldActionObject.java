// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions;

/** A field as the actions see it. */
public interface FieldActionObject {
    Object getAttribute(FieldActionObjectAttribute attribute);
}
