// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

public class SchemaTypePlugin {
    public static final String EXTENSION_POINT_ID = "com.talnoro.schema.schematype";

    private final SchemaType type;
    private final SchemaTypeDescriptor descriptor;
    private SchemaType superType;

    public SchemaTypePlugin(SchemaType type, SchemaTypeDescriptor descriptor, boolean editable, Object editor) {
        this.type = type;
        this.descriptor = descriptor;
    }

    public SchemaTypePlugin superType(SchemaType superType) {
        this.superType = superType;
        return this;
    }

    @Override
    public String toString() {
        return type + " < " + superType + ": " + descriptor;
    }
}
