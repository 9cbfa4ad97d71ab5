// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

public class Definition extends SchemaElement<AssocDef> {
    private Definition superType;

    public Definition getSuperType() {
        return superType;
    }

    public void setSuperType(Definition superType) {
        this.superType = superType;
    }

    @Override
    public Definition clone() {
        return (Definition) copy();
    }
}
