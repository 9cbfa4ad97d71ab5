// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions.store;

import com.talnoro.config.Config;
import com.talnoro.fieldactions.FieldAction;
import com.talnoro.fieldactions.FieldActionObject;
import com.talnoro.fieldactions.FieldActionObjectAttribute;
import com.talnoro.fieldactions.FieldValueProvider;
import com.talnoro.lang.Visitor;
import com.talnoro.tags.TagDataStore;

/** Stores what it makes of a field into its target tag. */
public abstract class StoreAction extends FieldAction {
    private static final FieldValueProvider<FieldActionObject> VALUE = (obj, warnings) -> obj.getAttribute(FieldActionObjectAttribute.VALUE);

    private String tagName;

    @Override
    public int getActionType() {
        return 0;
    }

    @Override
    public int getOuterType() {
        return 2;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /** Takes the other store action's target tag and enabled flag. */
    public void copyOf(StoreAction other) {
        setEnabled(other.isEnabled());
        tagName = other.tagName;
    }

    protected FieldValueProvider<FieldActionObject> getInput() {
        return VALUE;
    }

    protected abstract Object doProcess(Object data, TagDataStore tagDataStore, Visitor<? super String> warnings);

    /** The store flow: the input's data, processed, goes into the target tag; returns the value stored. */
    public Object store(FieldActionObject input, TagDataStore tagDataStore, Visitor<? super String> warnings) {
        Object value = doProcess(getInput().apply(input, warnings), tagDataStore, warnings);
        tagDataStore.setValue(tagName, value);
        return value;
    }

    @Override
    public void saveState(Config config) {
        super.saveState(config);
        saveSubState(config);
    }

    public boolean saveSubState(Config config) {
        config.set("tag", tagName);
        return true;
    }

    @Override
    public void restoreState(Config config) {
        super.restoreState(config);
        tagName = config.getString("tag");
        restoreSubState(config);
    }

    protected void restoreSubState(Config config) {
    }
}
