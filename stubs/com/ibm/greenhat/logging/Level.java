// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.ibm.greenhat.logging;

public enum Level {
    WARNING, ERROR
}
