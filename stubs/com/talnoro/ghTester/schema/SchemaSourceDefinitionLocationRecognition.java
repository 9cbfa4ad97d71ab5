// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.ghTester.schema;

import com.talnoro.ghTester.schema.gui.SimpleSchemaSourceDefinition;

import java.util.Collection;
import java.util.Locale;

/** Recognises the locations of a schema source definition by their file extension. */
public class SchemaSourceDefinitionLocationRecognition {
    private final SimpleSchemaSourceDefinition definition;
    private final Collection<String> extensions;

    public SchemaSourceDefinitionLocationRecognition(SimpleSchemaSourceDefinition definition, Collection<String> extensions) {
        this.definition = definition;
        this.extensions = extensions;
    }

    public boolean accepts(String location) {
        int dot = location.lastIndexOf('.');
        return dot >= 0 && extensions.contains(location.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    public SimpleSchemaSourceDefinition getDefinition() {
        return definition;
    }
}
