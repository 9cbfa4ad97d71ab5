// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.ghTester.domainmodel.extensions;

public class DomainModelLogicalItemPlugin {
    public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.domainmodel.logical";

    private final String type;

    public DomainModelLogicalItemPlugin(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}
