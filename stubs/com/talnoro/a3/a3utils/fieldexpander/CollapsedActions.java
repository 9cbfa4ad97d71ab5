// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.fieldexpander;

import com.talnoro.fieldactions.FieldAction;

import java.util.List;

/** The actions a message's field actions became, and its filter actions. */
public class CollapsedActions {
    private final List<FieldAction> actions;
    private final List<FieldAction> filterActions;

    public CollapsedActions(List<FieldAction> actions, List<FieldAction> filterActions) {
        this.actions = actions;
        this.filterActions = filterActions;
    }

    public List<FieldAction> getActions() {
        return actions;
    }

    public List<FieldAction> getFilterActions() {
        return filterActions;
    }
}
