// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions;

import com.talnoro.fieldactions.store.ExpressionComponent;
import com.talnoro.fieldactions.store.StoreAction;
import com.talnoro.tags.TagDataStore;

public interface FieldActionStoreExtension {
    int getOuterType();

    String getType();

    Class<? extends FieldAction> getActionClass();

    String getDisplayName();

    ExpressionComponent createStoreActionComponent(StoreAction dataAction, TagDataStore tagDataStore);
}
