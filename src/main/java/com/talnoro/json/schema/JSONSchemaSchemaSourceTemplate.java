/*
 * Registers the JSON Schema kind of external schema source. The constructor gives the base factory
 * its type and file extensions. create builds a JSONSchemaSchemaSource from the supplied config,
 * identity and proxy settings, and getSchemaSourcePanel builds the matching editing panel.
 */
package com.talnoro.json.schema;

import com.talnoro.a3.proxyextension.ProxyExtension;
import com.talnoro.config.Config;
import com.talnoro.identity.IdentityProvider;
import com.talnoro.json.gui.JSONSchemaSourcePanel;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.factory.SchemaSourceLocationRenderer;
import com.talnoro.schema.factory.swing.ExternalSchemaSourceFactory;
import com.talnoro.schema.factory.swing.SchemaSourcePanel;
import com.talnoro.tags.TagSupport;
import com.talnoro.utils.genericGUI.comboboxes.MRUHistorySource;

import java.awt.Component;

public class JSONSchemaSchemaSourceTemplate extends ExternalSchemaSourceFactory {
	public JSONSchemaSchemaSourceTemplate() {
		// Both values come from JSONSchemaSchemaSource constants, so the type and extensions this
		// factory registers stay in step with the source it creates.
		super(JSONSchemaSchemaSource.SCHEMA_TYPE, JSONSchemaSchemaSource.JSON_SCHEMA_FILE_EXTENSIONS);
	}

	@Override
	public SchemaSource create(Config config, IdentityProvider identityProvider, ProxyExtension.ProxyDefinition proxyDefinition) {
		return new JSONSchemaSchemaSource(config, identityProvider, proxyDefinition);
	}

	@Override
	public SchemaSourcePanel getSchemaSourcePanel(TagSupport ts, MRUHistorySource source, String identityLabel, Component identityEditingComponent, SchemaSourceLocationRenderer renderer, ProxyExtension.ProxySettingsPanel proxyPanel) {
		return new JSONSchemaSourcePanel(ts, source, identityLabel, identityEditingComponent, renderer, proxyPanel);
	}
}
