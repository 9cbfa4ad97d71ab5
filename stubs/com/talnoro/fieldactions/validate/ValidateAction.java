// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions.validate;

import com.talnoro.fieldactions.TagExpressionAction;

/** A validate action (outer type 1). */
public abstract class ValidateAction extends TagExpressionAction {
    public enum ValidateActionTypes {
        VALIDATE_PRIMITIVE, FILTER_PRIMITIVE
    }

    @Override
    public int getOuterType() {
        return 1;
    }
}
