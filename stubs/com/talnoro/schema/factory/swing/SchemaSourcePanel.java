// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema.factory.swing;

import com.talnoro.a3.proxyextension.ProxyExtension;
import com.talnoro.config.Config;
import com.talnoro.schema.ExternalSchemaSource;
import com.talnoro.schema.factory.SchemaSourceLocationRenderer;
import com.talnoro.tags.TagSupport;
import com.talnoro.utils.genericGUI.comboboxes.MRUHistorySource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The location of a file based schema source, saved to and restored from its config. */
public class SchemaSourcePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JTextField location = new JTextField(40);

    public SchemaSourcePanel(TagSupport tagSupport, MRUHistorySource mruSource, String identityLabel, Component identityComponent,
            SchemaSourceLocationRenderer renderer, Collection<String> extensions, String displayName, ProxyExtension.ProxySettingsPanel proxyPanel) {
        super(new BorderLayout(5, 5));
        add(new JLabel(displayName + " location " + extensions + ":"), BorderLayout.WEST);
        add(location, BorderLayout.CENTER);
    }

    public void saveState(Config config) {
        config.set(ExternalSchemaSource.LOCATION, location.getText());
    }

    public void restoreState(Config config) {
        location.setText(config.getString(ExternalSchemaSource.LOCATION, ""));
    }
}
