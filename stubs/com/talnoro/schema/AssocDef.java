// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

/**
 * An association: with an id it refers to the definition or scalar of that id; without one it is a
 * container (a group of choices) holding other associations.
 */
public class AssocDef extends SchemaElement<AssocDef> {
    private boolean idFixed;
    private int minOccurs;
    private int maxOccurs = -1;
    private String value;
    private boolean noEmptyNames = true;

    public boolean isContainer() {
        return getID() == null;
    }

    /** Refers to a scalar. */
    public boolean isLeaf() {
        Schema schema = getSchema();
        return !isContainer() && schema != null && schema.getScalars().getChild(getID()) != null;
    }

    public Definition getReferencedDefinition() {
        Schema schema = getSchema();
        return schema == null ? null : schema.getDefinitions().getChild(getID());
    }

    public AssocDef getChildByMetaType(String metaType) {
        return getChildren().stream().filter(c -> metaType.equals(c.getMetaType())).findFirst().orElse(null);
    }

    public void setIDFixed(boolean idFixed) {
        this.idFixed = idFixed;
    }

    public int getMinOccurs() {
        return minOccurs;
    }

    public void setMinOccurs(int minOccurs) {
        this.minOccurs = minOccurs;
    }

    public int getMaxOccurs() {
        return maxOccurs;
    }

    public void setMaxOccurs(int maxOccurs) {
        this.maxOccurs = maxOccurs;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setNoEmptyNames(boolean noEmptyNames) {
        this.noEmptyNames = noEmptyNames;
    }

    @Override
    public AssocDef clone() {
        return (AssocDef) copy();
    }
}
