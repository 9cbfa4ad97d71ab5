/*
 * Supplies JSON Schema sources to the surrounding schema framework. The constructor turns each
 * "processingRoot" child of the configuration into a JSONSchemaRoot and hands them to one
 * transformer. createSchema passes each URI and its stream resolver to that same transformer.
 */
package com.talnoro.json.schema;

import com.talnoro.a3.proxyextension.ProxyExtension;
import com.talnoro.config.Config;
import com.talnoro.identity.IdentityProvider;
import com.talnoro.schema.ExternalSchemaSource;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaType;
import com.talnoro.schema.SchemaWarningHandler;
import com.talnoro.schema.cache.StreamResolver;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Provides the design time access to JSON Schema project source.
 */
public class JSONSchemaSchemaSource extends ExternalSchemaSource {

    public static final String TEMPLATE_TYPE = "jsonschema_schema";
    public static final SchemaType SCHEMA_TYPE = new SchemaType("JSONSchema", "JSON Schema");
    public static final String JSON_SCHEMA_EXTENSION = "json";
    /**
     * Both "json" and "js" count as JSON Schema files; the collection cannot be modified.
     */
    public static final Collection<String> JSON_SCHEMA_FILE_EXTENSIONS = Collections.unmodifiableCollection(Arrays.asList(JSON_SCHEMA_EXTENSION, "js"));

    /**
     * One transformer per source, so the roots configured in the constructor apply to every
     * createSchema call.
     */
    private final JSONSchemaTransformer transformer = new JSONSchemaTransformer();

    /**
     * Constructor
     * @param config The configuration
     * @param identityProvider Provides identity for various items associated with this schema
     * @param proxyDefinition The proxy definition
     */
    public JSONSchemaSchemaSource(final Config config, final IdentityProvider identityProvider, final ProxyExtension.ProxyDefinition proxyDefinition) {
        super(config, identityProvider, proxyDefinition);

        Collection<Config> roots = config.getChildrenCalled(JSONSchemaRoot.PROCESSING_ROOT_CONFIG);
        // With no processingRoot entries, setRoots is never called and the transformer keeps its
        // own roots.
        if (roots.size() > 0) {
            List<JSONSchemaRoot> processingRoots = new ArrayList<>();
            for (Config rootConfig : roots) {
                processingRoots.add(JSONSchemaRoot.create(rootConfig));
            }

            this.transformer.setRoots(processingRoots);
        }
    }

    @Override
    public SchemaType getType() {
        return SCHEMA_TYPE;
    }

    @Override
    protected final Schema createSchema(URI uri, SchemaWarningHandler handler, StreamResolver streamResolver) throws Exception {
        return transformer.transform(streamResolver, uri);
    }
}
