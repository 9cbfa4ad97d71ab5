// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.fieldexpander.api;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.type.NativeTypes;

public abstract class AbstractFieldExpander implements IFieldExpander {
    /** The outcome of a collapse: the text, or a failure. */
    public static final class Result {
        private final String value;

        private Result(String value) {
            this.value = value;
        }

        public boolean isSuccess() {
            return value != null;
        }

        public String getValue() {
            return value;
        }
    }

    private final FieldExpanderProperties properties;

    protected AbstractFieldExpander(FieldExpanderProperties properties) {
        this.properties = properties;
    }

    public FieldExpanderProperties getProperties() {
        return properties;
    }

    @Override
    public void expandField(MessageFieldNode node, ExpandSettings settings) throws Exception {
        doExpandField(node, settings);
    }

    protected abstract void doExpandField(MessageFieldNode node, ExpandSettings settings) throws Exception;

    protected abstract boolean isEncoded();

    protected Result success(String value) {
        return new Result(value);
    }

    protected Result fail() {
        return new Result(null);
    }

    /** Adds the empty container node of a schema root: named by its title, of its definition's meta type. */
    protected void addChild(MessageFieldNode node, Schema schema, Root root, Object nodeSettings, Object contextInfo) {
        MessageFieldNode child = node.createNewNode();
        child.setName(root.getTitle());
        child.setType(NativeTypes.MESSAGE.getInstance());
        child.setMetaType(schema.getDefinitions().getChild(root.getID()).getMetaType());
        node.addChild(child);
    }
}
