// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

public class SchemaTypeDescriptor {
    public enum SchemaCategory {
        Web
    }

    private final String name;
    private final String imagePath;
    private final String description;
    private final SchemaCategory category;

    public SchemaTypeDescriptor(String name, String imagePath, String description, SchemaCategory category) {
        this.name = name;
        this.imagePath = imagePath;
        this.description = description;
        this.category = category;
    }

    @Override
    public String toString() {
        return name + " (" + category + ", " + imagePath + "): " + description;
    }
}
