// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

import com.talnoro.a3.proxyextension.ProxyExtension;
import com.talnoro.config.Config;
import com.talnoro.identity.IdentityProvider;
import com.talnoro.schema.cache.StreamResolver;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** A schema made from the file named by the config's location. */
public abstract class ExternalSchemaSource extends SchemaSource {
    public static final String LOCATION = "location";

    private final Config config;

    protected ExternalSchemaSource(Config config, IdentityProvider identityProvider, ProxyExtension.ProxyDefinition proxyDefinition) {
        this.config = config;
    }

    protected abstract Schema createSchema(URI uri, SchemaWarningHandler handler, StreamResolver streamResolver) throws Exception;

    @Override
    public Schema getSchema() throws Exception {
        List<String> warnings = new ArrayList<>();
        Schema schema = createSchema(new File(config.getString(LOCATION)).getAbsoluteFile().toURI(), warnings::add, new URIStreamResolver());
        schema.getWarnings().addAll(warnings);
        return schema;
    }
}
