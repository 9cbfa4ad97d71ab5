// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.tags;

public class TagNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public TagNotFoundException(String tagName) {
        super("The tag '" + tagName + "' was not found");
    }
}
