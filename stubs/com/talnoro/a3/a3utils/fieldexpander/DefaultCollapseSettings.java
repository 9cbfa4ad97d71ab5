// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.fieldexpander;

import com.talnoro.a3.a3utils.fieldexpander.api.CollapseSettings;

public class DefaultCollapseSettings implements CollapseSettings {
    private final boolean getValue;

    public DefaultCollapseSettings(boolean validate, boolean filter, boolean encode, boolean getValue) {
        this.getValue = getValue;
    }

    @Override
    public boolean isGetValue() {
        return getValue;
    }
}
