// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.utils.throwable;

public class GHException extends Exception {
    private static final long serialVersionUID = 1L;

    public GHException(String message) {
        super(message);
    }
}
