// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions;

import java.util.ArrayList;
import java.util.List;

/** The results the actions add; every level is taken. */
public class ActionResultCollection {
    public enum ResultLevel {
        PASS, WARNING, FATAL, COMPILE
    }

    private final List<ActionResultImpl> results = new ArrayList<>();

    public boolean isStatusSupportted(ResultLevel level) {
        return true;
    }

    public void add(ActionResultImpl result) {
        results.add(result);
    }

    public List<ActionResultImpl> getResults() {
        return results;
    }
}
