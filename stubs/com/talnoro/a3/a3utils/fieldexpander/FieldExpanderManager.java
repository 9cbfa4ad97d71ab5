// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.fieldexpander;

import com.talnoro.a3.a3utils.fieldexpander.api.FieldExpanderPlugin;
import com.talnoro.a3.a3utils.fieldexpander.api.FieldExpanderProperties;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.SchemaType;

import java.util.HashMap;
import java.util.Map;

/** Keeps the field expander plug-ins and the schema sources, by id and by schema type. */
public final class FieldExpanderManager {
    private static final FieldExpanderManager INSTANCE = new FieldExpanderManager();

    private final Map<String, FieldExpanderPlugin> plugins = new HashMap<>();
    private final Map<SchemaType, SchemaSource> schemaSources = new HashMap<>();

    private FieldExpanderManager() {
    }

    public static FieldExpanderManager getInstance() {
        return INSTANCE;
    }

    public void register(FieldExpanderPlugin plugin) {
        plugins.put(plugin.getId(), plugin);
    }

    public void register(SchemaSource source) {
        schemaSources.put(source.getType(), source);
    }

    public FieldExpanderPlugin getPlugin(String fieldExpanderId) {
        return plugins.get(fieldExpanderId);
    }

    /** Properties for the expander; with no schema given, the schema of the expander's schema type. */
    public FieldExpanderProperties createProperties(Schema schema, String fieldExpanderId) {
        if (schema == null) {
            try {
                schema = schemaSources.get(getPlugin(fieldExpanderId).getSchemaType()).getSchema();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return new FieldExpanderProperties(fieldExpanderId, schema);
    }
}
