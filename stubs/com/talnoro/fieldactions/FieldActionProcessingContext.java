// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions;

import com.talnoro.tags.TagDataStore;

public class FieldActionProcessingContext {
    private final TagDataStore tagDataStore;

    public FieldActionProcessingContext(TagDataStore tagDataStore) {
        this.tagDataStore = tagDataStore;
    }

    public TagDataStore getTagDataStore() {
        return tagDataStore;
    }
}
