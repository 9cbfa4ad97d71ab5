// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions.validate.length;

import com.talnoro.config.Config;
import com.talnoro.fieldactions.validate.ValidateAction;

/** Checks that the field's length lies between a minimum and a maximum. */
public class LengthAction extends ValidateAction {
    private int minLength;
    private int maxLength;

    @Override
    public int getActionType() {
        return 1;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void saveState(Config config) {
        super.saveState(config);
        config.set("min", minLength);
        config.set("max", maxLength);
    }

    @Override
    public void restoreState(Config config) {
        super.restoreState(config);
        minLength = Integer.parseInt(config.getString("min", "0"));
        maxLength = Integer.parseInt(config.getString("max", "0"));
    }
}
