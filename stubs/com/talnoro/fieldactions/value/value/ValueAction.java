// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions.value.value;

import com.talnoro.fieldactions.TagExpressionAction;

/** A modify action (outer type 0) that gives the field the value of its expression. */
public class ValueAction extends TagExpressionAction {
    @Override
    public int getActionType() {
        return 0;
    }

    @Override
    public int getOuterType() {
        return 0;
    }
}
