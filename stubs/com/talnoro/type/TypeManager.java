// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.type;

public final class TypeManager {
    public static final TypeManager INSTANCE = new TypeManager();

    private TypeManager() {
    }

    /** The native type a type is stored as. */
    public Type getNativeType(Type type) {
        return NativeTypes.values()[type.getType()].getInstance();
    }
}
