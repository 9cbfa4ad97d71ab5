// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.fieldexpander.api;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.fieldactions.FieldAction;

public abstract class AbstractCollapsibleFieldExpander extends AbstractFieldExpander {
    protected AbstractCollapsibleFieldExpander(FieldExpanderProperties properties) {
        super(properties);
    }

    public boolean isCollapsibleOnSerialisation(MessageFieldNode node, FieldAction fieldAction, FieldAction sympathicCopy) {
        return true;
    }

    public Result collapseField(MessageFieldNode node, CollapseSettings settings) throws Exception {
        return collapse(node, settings);
    }

    protected abstract Result collapse(MessageFieldNode node, CollapseSettings settings) throws Exception;
}
