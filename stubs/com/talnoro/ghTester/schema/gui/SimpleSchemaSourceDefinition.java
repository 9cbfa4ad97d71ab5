// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.ghTester.schema.gui;

import com.talnoro.schema.factory.swing.ExternalSchemaSourceFactory;

public class SimpleSchemaSourceDefinition {
    private final String type;
    private final ExternalSchemaSourceFactory template;

    public SimpleSchemaSourceDefinition(String type, ExternalSchemaSourceFactory template) {
        this.type = type;
        this.template = template;
    }

    public ExternalSchemaSourceFactory getTemplate() {
        return template;
    }

    @Override
    public String toString() {
        return type;
    }
}
