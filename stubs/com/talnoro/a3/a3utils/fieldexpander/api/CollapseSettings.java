// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.fieldexpander.api;

public interface CollapseSettings {
    /** Whether fields are collapsed from their values rather than their expressions. */
    boolean isGetValue();
}
