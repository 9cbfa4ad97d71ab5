/*
 * Pairs the JSON expander with its properties editor: each call creates a new JSONFieldExpander
 * over the given properties, or a new editor whose Format choice that expander reads when
 * collapsing.
 */
package com.talnoro.json.expander;

import com.talnoro.a3.a3utils.fieldexpander.api.AbstractFieldExpanderFactory;
import com.talnoro.a3.a3utils.fieldexpander.api.FieldExpanderProperties;
import com.talnoro.a3.a3utils.fieldexpander.api.IFieldExpander;
import com.talnoro.a3.a3utils.fieldexpander.api.IFieldExpanderPropertiesEditor;

/**
 * The factory for the JSON field expander. 
 *
 */
public class JSONFieldExpanderFactory extends AbstractFieldExpanderFactory {

    /**
     * {@inheritDoc}
     */
	@Override
    public IFieldExpander createFieldExpanderInstance(FieldExpanderProperties props) {
		return new JSONFieldExpander(props);
    }

	/**
     * {@inheritDoc}
     */
	@Override
    public IFieldExpanderPropertiesEditor createEditor() {
	    return new JSONFieldExpanderPropertiesEditor();
    }
}
