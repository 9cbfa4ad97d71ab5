// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.ibm.rational.rit.spi.common.util;

import java.util.ArrayList;
import java.util.List;

/** Keeps the warnings logged while a message is processed. */
public class Log {
    private final List<String> warnings = new ArrayList<>();

    public void logWarning(String message) {
        warnings.add(message);
    }

    public List<String> getWarnings() {
        return warnings;
    }
}
