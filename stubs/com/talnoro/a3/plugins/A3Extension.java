// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.plugins;

public class A3Extension {
    private final String extensionPointId;
    private final String extensionId;

    public A3Extension(String extensionPointId, String extensionId) {
        this.extensionPointId = extensionPointId;
        this.extensionId = extensionId;
    }

    public String getExtensionPointId() {
        return extensionPointId;
    }

    public String getExtensionId() {
        return extensionId;
    }
}
