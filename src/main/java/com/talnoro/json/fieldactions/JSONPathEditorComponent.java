package com.talnoro.json.fieldactions;

import com.talnoro.expressions.ExpressionTester;
import com.talnoro.fieldactions.ExpressionComponent;
import com.talnoro.fieldactions.FieldAction;
import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagFrameProvider;
import com.talnoro.utils.BinaryLoader;

/**
 * A representation of the JSONPath expression editor component.
 */
public class JSONPathEditorComponent extends ExpressionComponent {

    /**
     * Creates a new editor component.
     *
     * @param fieldAction   The field action.
     * @param tagDataStore   The tag store.
     * @param tagFrameProvider   The tag frame handler.
     * @param binaryLoader   The binary loader.
     */
    public JSONPathEditorComponent(final FieldAction fieldAction, final TagDataStore tagDataStore, final TagFrameProvider tagFrameProvider, BinaryLoader binaryLoader) {
        super(fieldAction, tagDataStore, tagFrameProvider, binaryLoader);
    }

    @Override
    protected ExpressionTester getTester() {
        // A fresh JSONPath tester is created on every call, so the editor's test feature evaluates
        // expressions as JSONPath queries.
        return new JSONPathExpressionTester();
    }

}
