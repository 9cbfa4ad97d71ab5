// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.nodeformatters.api;

public class FormatterException extends Exception {
    private static final long serialVersionUID = 1L;

    public FormatterException(String message, Throwable cause) {
        super(message, cause);
    }
}
