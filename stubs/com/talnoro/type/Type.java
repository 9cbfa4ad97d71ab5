// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.type;

public class Type {
    private final String name;
    private final int type;

    public Type(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /** The native type number this type is stored as. */
    public int getType() {
        return type;
    }

    public boolean isMessage() {
        return type == NativeTypes.MESSAGE.getType();
    }

    @Override
    public String toString() {
        return name;
    }
}
