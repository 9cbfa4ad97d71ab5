// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;

/** An action on a message field; its outer type says validate (1), store (2) or modify (0). */
public abstract class FieldAction {
    private boolean enabled = true;

    public abstract int getActionType();

    public abstract int getOuterType();

    public String getActionName() {
        return getClass().getSimpleName();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void process(FieldActionProcessingContext context, ActionResultCollection result, FieldActionObject sourceNode, FieldActionObject inputNode) {
    }

    public void saveState(Config config) {
        config.set("enabled", enabled);
    }

    public void restoreState(Config config) {
        enabled = config.getBoolean("enabled", true);
    }

    /** Gives the target this action's saved state. */
    protected <T extends FieldAction> T copyTo(T target) {
        Config state = new SimpleXMLConfig("action");
        saveState(state);
        target.restoreState(state);
        return target;
    }

    public FieldAction cloneAction() {
        try {
            return copyTo(getClass().getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
