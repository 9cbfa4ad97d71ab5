// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions;

import com.talnoro.fieldactions.validate.ValidateAction;
import com.talnoro.type.SupportedFieldActions;

import java.util.List;

public interface FieldActionValidateExtension {
    int getOuterType();

    String getType();

    Class<? extends FieldAction> getActionClass();

    String getDisplayName();

    FieldActionComponentFactory getFieldActionComponentFactory();

    List<ValidateAction.ValidateActionTypes> getSupportedActionTypes();

    List<SupportedFieldActions.SupportedActionTypes> getSupportedDataTypes();
}
