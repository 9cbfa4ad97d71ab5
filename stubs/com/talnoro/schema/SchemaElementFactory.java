// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

public final class SchemaElementFactory {
    private SchemaElementFactory() {
    }

    public static Schema createSchema() {
        return new Schema();
    }

    public static Definition createScalar(String id, String name) {
        Definition scalar = new Definition();
        scalar.setID(id);
        scalar.setName(name);
        return scalar;
    }

    public static Definition createDefinition() {
        return new Definition();
    }

    public static ArrayDefinition createArrayDefinition() {
        return new ArrayDefinition();
    }

    public static AssocDef createAssocDef() {
        return new AssocDef();
    }

    public static Root createRoot(String definitionId) {
        Root root = new Root();
        root.setID(definitionId);
        return root;
    }
}
