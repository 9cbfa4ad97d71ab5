// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.ghTester.applicationmodel.extensions;

import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;

public class ApplicationModelPlugin {
    public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.applicationmodel.item";

    private final String type;
    private final ApplicationModelRoot root;

    public ApplicationModelPlugin(String type, ApplicationModelRoot root) {
        this.type = type;
        this.root = root;
    }

    @Override
    public String toString() {
        return type + " under " + root;
    }
}
