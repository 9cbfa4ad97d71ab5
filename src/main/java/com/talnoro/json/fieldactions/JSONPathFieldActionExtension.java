/*
 * Registers JSONPathAction with the field action framework. It reports the action's class and
 * display name, the same outer type 1 and type code 14 as the action, and a factory that opens a
 * JSONPathEditorComponent. The action is offered for primitive validate and filter use and for the
 * MESSAGE data type.
 */
package com.talnoro.json.fieldactions;

import com.talnoro.fieldactions.FieldAction;
import com.talnoro.fieldactions.FieldActionComponentFactory;
import com.talnoro.fieldactions.FieldActionValidateExtension;
import com.talnoro.fieldactions.validate.ValidateAction;
import com.talnoro.type.SupportedFieldActions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Field Action provider extension for JSONPath.
 */
public class JSONPathFieldActionExtension implements FieldActionValidateExtension{

    /**
     * {@inheritDoc}
     */
    @Override
    public int getOuterType() {
        // validate
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType() {
        // Derived from the action's TYPE constant, so the two codes cannot drift apart.
        return Integer.toString(JSONPathAction.TYPE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends FieldAction> getActionClass() {
        return JSONPathAction.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDisplayName() {
        return JSONPathAction.NAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FieldActionComponentFactory getFieldActionComponentFactory() {
        // Of the factory's arguments, the editor receives only the action, tag store, tag frame
        // provider and binary loader.
        return (source, fieldAction, tagDataStore, tagFrameProvider, binaryLoader, context, baseDir) -> new JSONPathEditorComponent(fieldAction, tagDataStore, tagFrameProvider, binaryLoader);
    }

    @Override
    public List<ValidateAction.ValidateActionTypes> getSupportedActionTypes() {
        return Lists.newArrayList(ValidateAction.ValidateActionTypes.VALIDATE_PRIMITIVE, ValidateAction.ValidateActionTypes.FILTER_PRIMITIVE);
    }

    @Override
    public List<SupportedFieldActions.SupportedActionTypes> getSupportedDataTypes() {
        return Lists.newArrayList(SupportedFieldActions.SupportedActionTypes.MESSAGE);
    }
}
