// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.ibm.greenhat.logging;

/** Writes each entry to standard error. */
public class Logger {
    private final String name;

    Logger(String name) {
        this.name = name;
    }

    public void log(Level level, String message) {
        System.err.println(level + " " + name + ": " + message);
    }

    /** The message is a format string (String.format) for the arguments. */
    public void log(Level level, Throwable thrown, String message, Object... args) {
        log(level, String.format(message, args) + (thrown == null ? "" : " (" + thrown + ")"));
    }
}
