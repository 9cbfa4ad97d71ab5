// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.type;

public final class SupportedFieldActions {
    private SupportedFieldActions() {
    }

    public enum SupportedActionTypes {
        MESSAGE
    }
}
