// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions.validate.name;

import com.talnoro.fieldactions.validate.ValidateAction;

/** Checks the field's name. */
public class NameAction extends ValidateAction {
    @Override
    public int getActionType() {
        return 5;
    }
}
