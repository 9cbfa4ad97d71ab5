/*
 * Swing panel holding a label and a non-editable combo box that chooses the layout of collapsed
 * JSON text. The selected index is stored as the Format property: 0 for single line, 1 for
 * multiline indented. setFieldExpanderProperties must come first, since it keeps the properties
 * and loads their index into the combo. getFieldExpanderProperties writes the current index back,
 * and any selection change notifies the registered listener.
 */
package com.talnoro.json.expander;

import com.talnoro.a3.a3utils.fieldexpander.api.FieldExpanderProperties;
import com.talnoro.a3.a3utils.fieldexpander.api.IFieldExpanderPropertiesEditor;
import com.talnoro.json.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Allows user to edit JSON field expander properties (the output format)
 */
public class JSONFieldExpanderPropertiesEditor extends JPanel implements IFieldExpanderPropertiesEditor
{
	private FieldExpanderProperties m_properties;
	
	public static final String FORMAT = "Format";
	/**
	 * Item order matters: index 0 is single line and 1 is multiline indented, the same values the
	 * expander compares Format against.
	 */
	private final JComboBox jcbStyle = new JComboBox<String>(new String[]{GHMessages.JSONFieldExpander_singleLine, GHMessages.JSONFieldExpander_multiLineIndented});
	private ChangeListener m_changeListener = null;
	
	/**
	 * CTOR
	 */
    public JSONFieldExpanderPropertiesEditor(){
    	jcbStyle.setEditable(false);
        buildPanel();
        jcbStyle.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// With no listener set, selection changes notify nobody. The event source is this
				// anonymous listener, not the panel.
				if (m_changeListener != null) {
					m_changeListener.stateChanged(new ChangeEvent(this));
				}
			}
		});
    }

    private void buildPanel() {
    	// Three columns (preferred, 5-pixel gap, fill) and three rows; the label sits in cell 0,0
    	// and the combo box in cell 2,0.
    	double[][] main = new double[][]{ 
  		      {TableLayout.PREFERRED, 5.0, TableLayout.FILL}, // columns
  		      {TableLayout.PREFERRED, 5.0, TableLayout.PREFERRED} // rows
  		};
    	setLayout( new TableLayout(main));
    	add(new JLabel(GHMessages.JSONFieldExpanderPropertiesEditor_style) , "0,0");
        add(jcbStyle, "2,0");
    }
    
    @Override
	public JComponent getComponent() {
        return this;
    }

    @Override
	public String getTitle() {
        return "JSON";
    }

    @Override
	public FieldExpanderProperties getFieldExpanderProperties() {
    	// When no properties were set, nothing is written and null is returned.
    	if (m_properties != null) {
    		m_properties.put(FORMAT, jcbStyle.getSelectedIndex());
    	}
        return m_properties;
    }

    @Override
	public void setFieldExpanderProperties(FieldExpanderProperties properties) {
        m_properties = properties;
        // properties must be non-null here; a missing Format selects index 0, single line.
        jcbStyle.setSelectedIndex(m_properties.get(FORMAT, 0));
    }
    
    @Override
	public void setChangeListener(final ChangeListener listener) {
    	m_changeListener  = listener;
    }
    
}
