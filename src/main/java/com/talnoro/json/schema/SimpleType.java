package com.talnoro.json.schema;

/**
 * The simple types of JSON Schema, by the names a schema's "type" uses.
 */
public enum SimpleType {
    OBJECT("object"),
    ARRAY("array"),
    BOOLEAN("boolean"),
    INTEGER("integer"),
    NULL("null"),
    NUMBER("number"),
    STRING("string");

    private final String name;

    private SimpleType(String name) {
        this.name = name;
    }

    /**
     * @return the type of the given name, or null for a name that is not a simple type
     */
    public static SimpleType fromString(String name) {
        for (SimpleType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
