// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils;

import com.talnoro.a3.a3utils.fieldexpander.api.FieldExpanderProperties;
import com.talnoro.fieldactions.FieldActionGroup;
import com.talnoro.type.Type;

import java.util.ArrayList;
import java.util.List;

/** A node of a message's field tree. */
public class MessageFieldNode {
    private String name;
    private String metaType;
    private Type type;
    private Type coreType;
    private Object value;
    private String expression;
    private boolean isNull;
    private String nodeFormatter;
    private FieldExpanderProperties fieldExpanderProperties;
    private MessageFieldNode parent;
    private List<MessageFieldNode> children = new ArrayList<>();
    private FieldActionGroup fieldActionGroup = new FieldActionGroup();
    private FieldActionGroup filterActionGroup = new FieldActionGroup();

    /** A new node for this node's tree, with an empty name. */
    public MessageFieldNode createNewNode() {
        MessageFieldNode node = new MessageFieldNode();
        node.name = "";
        return node;
    }

    /** A deep copy, without a parent. */
    public MessageFieldNode cloneNode() {
        MessageFieldNode copy = new MessageFieldNode();
        copy.name = name;
        copy.metaType = metaType;
        copy.type = type;
        copy.coreType = coreType;
        copy.value = value;
        copy.expression = expression;
        copy.isNull = isNull;
        copy.nodeFormatter = nodeFormatter;
        copy.fieldExpanderProperties = fieldExpanderProperties;
        copy.fieldActionGroup = fieldActionGroup.cloneGroup();
        copy.filterActionGroup = filterActionGroup.cloneGroup();
        children.forEach(c -> copy.addChild(c.cloneNode()));
        return copy;
    }

    public void addChild(MessageFieldNode child) {
        child.parent = this;
        children.add(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public MessageFieldNode getChild(int index) {
        return children.get(index);
    }

    public List<MessageFieldNode> getChildren() {
        return children;
    }

    public MessageFieldNode getParent() {
        return parent;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isMessage() {
        return type != null && type.isMessage();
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

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getCoreType() {
        return coreType;
    }

    public void setCoreType(Type coreType) {
        this.coreType = coreType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value, Type valueType) {
        this.value = value;
    }

    public String getExpression() {
        return expression;
    }

    /** The expression the node's field actions give it. */
    public String getExpression(FieldActionGroup group) {
        return expression;
    }

    public void setExpression(Object expression, Type expressionType) {
        this.expression = expression == null ? null : String.valueOf(expression);
    }

    public boolean isNull() {
        return isNull;
    }

    public void setIsNull(boolean isNull) {
        this.isNull = isNull;
    }

    public String getNodeFormatter() {
        return nodeFormatter;
    }

    public void setNodeFormatter(String nodeFormatter) {
        this.nodeFormatter = nodeFormatter;
    }

    public FieldExpanderProperties getFieldExpanderProperties() {
        return fieldExpanderProperties;
    }

    public void setFieldExpanderProperties(FieldExpanderProperties fieldExpanderProperties) {
        this.fieldExpanderProperties = fieldExpanderProperties;
    }

    public FieldActionGroup getFieldActionGroup() {
        return fieldActionGroup;
    }

    public FieldActionGroup getFilterActionGroup() {
        return filterActionGroup;
    }
}
