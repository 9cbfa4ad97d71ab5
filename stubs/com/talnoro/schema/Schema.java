// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

import java.util.ArrayList;
import java.util.List;

public class Schema {
    private String name;
    private final SchemaElement<Definition> definitions = new SchemaElement<>(this);
    private final SchemaElement<Root> roots = new SchemaElement<>(this);
    private final Scalars scalars = new Scalars(this);
    private final List<String> warnings = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SchemaElement<Definition> getDefinitions() {
        return definitions;
    }

    public SchemaElement<Root> getRoots() {
        return roots;
    }

    public Scalars getScalars() {
        return scalars;
    }

    public List<String> getWarnings() {
        return warnings;
    }
}
