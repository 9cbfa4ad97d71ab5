// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.fieldexpander.api;

public abstract class AbstractFieldExpanderFactory {
    public abstract IFieldExpander createFieldExpanderInstance(FieldExpanderProperties props);

    public abstract IFieldExpanderPropertiesEditor createEditor();
}
