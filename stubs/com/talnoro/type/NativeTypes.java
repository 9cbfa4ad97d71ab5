// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.type;

public enum NativeTypes {
    STRING("String"), BOOLEAN("Boolean"), LONG("Long"), DOUBLE("Double"), MESSAGE("Message"), BYTE_ARRAY("Byte Array"), OBJECT("Object");

    private final Type instance;

    NativeTypes(String name) {
        this.instance = new Type(name, ordinal());
    }

    public Type getInstance() {
        return instance;
    }

    public int getType() {
        return ordinal();
    }
}
