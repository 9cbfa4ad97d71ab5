// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/** A node of the schema model: id, name, meta type, child bounds, a parent link and its children. */
public class SchemaElement<T extends SchemaElement<?>> implements ListChildren<T>, Cloneable {
    private String id;
    private String name;
    private String metaType;
    private boolean nameFixed;
    private int minChild;
    private int maxChild = -1;
    private SchemaElement<?> parent;
    private Schema schema;
    private List<T> children = new ArrayList<>();

    SchemaElement() {
    }

    SchemaElement(Schema schema) {
        this.schema = schema;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMetaType() {
        return metaType;
    }

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }

    public boolean isNameFixed() {
        return nameFixed;
    }

    public void setNameFixed(boolean nameFixed) {
        this.nameFixed = nameFixed;
    }

    public int getMinChild() {
        return minChild;
    }

    public void setMinChild(int minChild) {
        this.minChild = minChild;
    }

    public int getMaxChild() {
        return maxChild;
    }

    public void setMaxChild(int maxChild) {
        this.maxChild = maxChild;
    }

    /** The schema this element belongs to, found through its parents. */
    public Schema getSchema() {
        return schema != null ? schema : parent != null ? parent.getSchema() : null;
    }

    /** A schema's own lists (definitions, roots, scalars) hold one element per id: a new one replaces the old. */
    @Override
    public void addChild(T child) {
        if (schema != null) {
            children.removeIf(c -> c.getID() != null && c.getID().equals(child.getID()));
        }
        ((SchemaElement<?>) child).parent = this;
        children.add(child);
    }

    public List<T> getChildren() {
        return children;
    }

    /** The first child with the given id. */
    public T getChild(String childId) {
        return children.stream().filter(c -> Objects.equals(childId, c.getID())).findFirst().orElse(null);
    }

    @Override
    public Iterator<T> iterator() {
        return children.iterator();
    }

    /** A deep copy that keeps the parent link until it is added elsewhere. */
    @SuppressWarnings("unchecked")
    protected SchemaElement<T> copy() {
        try {
            SchemaElement<T> copy = (SchemaElement<T>) super.clone();
            copy.children = new ArrayList<>();
            children.forEach(c -> copy.addChild((T) c.copy()));
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
