// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions.store;

import com.talnoro.expressions.ExpressionTester;
import com.talnoro.tags.TagDataStore;

/** Edits a store action's expression, labelled with its expression type. */
public abstract class ExpressionComponent extends com.talnoro.fieldactions.ExpressionComponent {
    private static final long serialVersionUID = 1L;

    public ExpressionComponent(StoreAction dataAction, TagDataStore tagDataStore) {
        super(dataAction, tagDataStore, null, null);
    }

    public abstract String getExpressionType();

    public abstract ExpressionTester getExpressionTester();

    @Override
    protected String getExpressionLabel() {
        return getExpressionType();
    }

    @Override
    protected ExpressionTester getTester() {
        return getExpressionTester();
    }
}
