// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions;

import com.talnoro.fieldactions.ActionResultCollection.ResultLevel;

public class ActionResultImpl {
    private final ResultLevel level;
    private final String message;

    public ActionResultImpl(FieldActionObject sourceNode, FieldActionObject inputNode, FieldAction action, ResultLevel level, String message) {
        this.level = level;
        this.message = message;
    }

    public ResultLevel getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}
