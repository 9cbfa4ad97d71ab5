// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.fieldexpander.api;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public interface IFieldExpanderPropertiesEditor {
    JComponent getComponent();

    String getTitle();

    FieldExpanderProperties getFieldExpanderProperties();

    void setFieldExpanderProperties(FieldExpanderProperties properties);

    void setChangeListener(ChangeListener listener);
}
