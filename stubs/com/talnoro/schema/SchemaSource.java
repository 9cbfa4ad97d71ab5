// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

public abstract class SchemaSource {
    public static final String EXTENSION_POINT_ID = "com.talnoro.schema.schemasource";

    public abstract SchemaType getType();

    public abstract Schema getSchema() throws Exception;
}
