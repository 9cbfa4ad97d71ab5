// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.contentrecognition.api;

/** Tells whether a message body is of one content type. */
public interface ContentRecognition {
    boolean recognises(String content);
}
