// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.contentrecognition.api;

public class ContentRecognitionPlugin {
    public static final String EXTENSION_POINT_ID = "com.talnoro.a3.contentrecognition";

    private final ContentRecognition recognition;

    public ContentRecognitionPlugin(ContentRecognition recognition) {
        this.recognition = recognition;
    }

    public ContentRecognition getRecognition() {
        return recognition;
    }
}
