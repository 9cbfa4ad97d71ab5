// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.fieldexpander;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.fieldexpander.api.AbstractCollapsibleFieldExpander;
import com.talnoro.a3.a3utils.fieldexpander.api.AbstractFieldExpander;
import com.talnoro.a3.a3utils.fieldexpander.api.CollapseSettings;
import com.talnoro.a3.a3utils.fieldexpander.api.FieldExpanderProperties;
import com.talnoro.a3.a3utils.nodeformatters.api.FormatterException;

public final class FieldExpanderUtils {
    private FieldExpanderUtils() {
    }

    /** Collapses the node's children through its field expander; the text becomes the node's value. */
    public static void collapseField(MessageFieldNode node, CollapseSettings settings) throws FormatterException {
        FieldExpanderProperties props = node.getFieldExpanderProperties();
        AbstractFieldExpander.Result result;
        try {
            result = ((AbstractCollapsibleFieldExpander) FieldExpanderManager.getInstance().getPlugin(props.getFieldExpanderId())
                    .getFactory().createFieldExpanderInstance(props)).collapseField(node, settings);
        } catch (Exception e) {
            throw new FormatterException(e.getMessage(), e);
        }
        if (!result.isSuccess()) {
            throw new FormatterException("The field " + node.getName() + " could not be collapsed", null);
        }
        node.setValue(result.getValue(), node.getCoreType());
    }
}
