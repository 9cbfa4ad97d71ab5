// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions.validate.equality;

import com.talnoro.fieldactions.validate.ValidateAction;

/** Checks that the field equals its expression. */
public class EqualityAction extends ValidateAction {
    @Override
    public int getActionType() {
        return 0;
    }
}
