// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.fieldexpander.api;

import com.talnoro.schema.SchemaType;

public class FieldExpanderPlugin {
    public static final String EXTENSION_POINT_ID = "com.talnoro.a3.fieldexpander";

    private final String id;
    private final AbstractFieldExpanderFactory factory;
    private final SchemaType schemaType;

    public FieldExpanderPlugin(String id, AbstractFieldExpanderFactory factory, SchemaType schemaType) {
        this.id = id;
        this.factory = factory;
        this.schemaType = schemaType;
    }

    public String getId() {
        return id;
    }

    public AbstractFieldExpanderFactory getFactory() {
        return factory;
    }

    public SchemaType getSchemaType() {
        return schemaType;
    }
}
