// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

import java.util.Objects;

public class SchemaType {
    private final String id;
    private final String displayName;

    public SchemaType(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SchemaType && Objects.equals(id, ((SchemaType) other).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return id;
    }
}
