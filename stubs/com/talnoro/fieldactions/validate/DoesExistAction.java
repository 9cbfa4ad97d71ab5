// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions.validate;

/** Checks that the field exists. */
public class DoesExistAction extends ValidateAction {
    @Override
    public int getActionType() {
        return 10;
    }
}
