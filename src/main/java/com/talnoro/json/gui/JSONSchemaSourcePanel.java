/*
 * Schema source panel for JSON schema files that keeps the "processingRoot" children of a restored
 * config and writes them back on save; the constructor passes the JSON schema file extensions and
 * the schema type display name to the parent.
 */
package com.talnoro.json.gui;

import com.talnoro.a3.proxyextension.ProxyExtension;
import com.talnoro.config.Config;
import com.talnoro.json.schema.JSONSchemaSchemaSource;
import com.talnoro.schema.factory.SchemaSourceLocationRenderer;
import com.talnoro.schema.factory.swing.SchemaSourcePanel;
import com.talnoro.tags.TagSupport;
import com.talnoro.utils.genericGUI.comboboxes.MRUHistorySource;

import java.awt.Component;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * extends the SchemaSourcePanel to keep the processing roots across save and
 * restore.
 */
public class JSONSchemaSourcePanel
extends SchemaSourcePanel {

	/**
	 * used to hold the processing root details restored into the panel.
	 */
	private Collection<Config> roots;

	/** ctor - initialise super */
	public JSONSchemaSourcePanel(final TagSupport tagSupport, final MRUHistorySource mruSource,
			final String identityLabel, final Component identityComponent, final SchemaSourceLocationRenderer renderer, final ProxyExtension.ProxySettingsPanel proxyPanel) {
		super(tagSupport, mruSource, identityLabel, identityComponent, renderer, JSONSchemaSchemaSource.JSON_SCHEMA_FILE_EXTENSIONS, JSONSchemaSchemaSource.SCHEMA_TYPE.getDisplayName(), proxyPanel);
	}

	@Override
	public void saveState(final Config config) {
		super.saveState(config);

		if (roots != null) {
			for (final Config root : roots) {
				// Roots are appended after the parent has written its state, and only if
				// restoreState has run, since roots stays null until then.
				config.addChild(root.clone());
			}
		}
	}

	@Override
	public void restoreState(final Config config) {
		super.restoreState(config);
		// Each restore replaces the held list with clones of the current processingRoot children,
		// so a save after restore re-adds those same entries.
		roots = config.getChildrenCalled("processingRoot").stream().map(Config::clone).collect(Collectors.toList());
	}
}
