/*
 * Registers the JSONPath store action as a store extension, reporting the same type key and
 * display name that JSONPathStoreAction uses, the action class, and a JSONPathStoreActionComponent
 * as the component that edits it.
 */
package com.talnoro.json.fieldactions;

import com.talnoro.fieldactions.FieldAction;
import com.talnoro.fieldactions.FieldActionStoreExtension;
import com.talnoro.fieldactions.store.ExpressionComponent;
import com.talnoro.fieldactions.store.StoreAction;
import com.talnoro.tags.TagDataStore;

public class JSONPathStoreFieldActionExtension implements FieldActionStoreExtension {

	public int getOuterType() {
		return 2;
	}

	public String getType() {
		return JSONPathStoreAction.SERIALIZED_TYPE;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Class<? extends FieldAction> getActionClass() {
		return (Class<? extends FieldAction>) (Class) JSONPathStoreAction.class;
	}

	public String getDisplayName() {
		return JSONPathStoreAction.DISPLAY_NAME;
	}

	/**
	 * A new component is built for every call, bound to the given action and tag store.
	 */
	public ExpressionComponent createStoreActionComponent(final StoreAction dataAction, final TagDataStore tagDataStore) {
		return new JSONPathStoreActionComponent(dataAction, tagDataStore);
	}

}
