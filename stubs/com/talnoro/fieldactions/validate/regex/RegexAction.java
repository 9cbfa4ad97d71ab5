// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions.validate.regex;

import com.talnoro.fieldactions.validate.ValidateAction;

/** Checks the field against its regular expression. */
public class RegexAction extends ValidateAction {
    @Override
    public int getActionType() {
        return 2;
    }
}
