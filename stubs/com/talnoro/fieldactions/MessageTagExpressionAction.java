// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions;

import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagNotFoundException;
import com.talnoro.tags.TagUtils;

public abstract class MessageTagExpressionAction extends TagExpressionAction {
    public boolean isUseTags() {
        return true;
    }

    /** The expression with its tags replaced from the store. */
    protected Object getTagReplacedValue(TagDataStore tagDataStore, String expression, FieldActionProcessingContext context,
            ActionResultCollection result, FieldActionObject sourceNode) throws TagNotFoundException {
        return TagUtils.replaceTags(expression, tagDataStore);
    }
}
