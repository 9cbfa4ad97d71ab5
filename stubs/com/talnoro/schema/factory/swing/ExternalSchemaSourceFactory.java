// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema.factory.swing;

import com.talnoro.a3.proxyextension.ProxyExtension;
import com.talnoro.config.Config;
import com.talnoro.identity.IdentityProvider;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.SchemaType;
import com.talnoro.schema.factory.SchemaSourceLocationRenderer;
import com.talnoro.tags.TagSupport;
import com.talnoro.utils.genericGUI.comboboxes.MRUHistorySource;

import java.awt.Component;
import java.util.Collection;

/** Creates a file based schema source and the panel that edits its config. */
public abstract class ExternalSchemaSourceFactory {
    private final SchemaType type;
    private final Collection<String> extensions;

    protected ExternalSchemaSourceFactory(SchemaType type, Collection<String> extensions) {
        this.type = type;
        this.extensions = extensions;
    }

    public abstract SchemaSource create(Config config, IdentityProvider identityProvider, ProxyExtension.ProxyDefinition proxyDefinition);

    public abstract SchemaSourcePanel getSchemaSourcePanel(TagSupport ts, MRUHistorySource source, String identityLabel, Component identityEditingComponent, SchemaSourceLocationRenderer renderer, ProxyExtension.ProxySettingsPanel proxyPanel);
}
