// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.fieldexpander.api;

import com.ibm.rational.rit.spi.common.util.Log;

public class ExpandSettings {
    private final boolean setValue;
    private final Log log;

    public ExpandSettings(boolean setValue, Log log) {
        this.setValue = setValue;
        this.log = log;
    }

    /** Whether expanded fields get values as well as expressions. */
    public boolean isSetValue() {
        return setValue;
    }

    public Log getLog() {
        return log;
    }

    public Object getMessageFieldNodeSettings() {
        return null;
    }

    public Object getContextInfo() {
        return null;
    }
}
