// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions.store.copy;

import com.talnoro.fieldactions.store.StoreAction;
import com.talnoro.lang.Visitor;
import com.talnoro.tags.TagDataStore;

/** Stores the field's value as it is. */
public class CopyStoreAction extends StoreAction {
    @Override
    protected Object doProcess(Object data, TagDataStore tagDataStore, Visitor<? super String> warnings) {
        return data;
    }
}
