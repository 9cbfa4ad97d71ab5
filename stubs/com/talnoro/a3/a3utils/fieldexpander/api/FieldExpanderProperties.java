// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.fieldexpander.api;

import com.talnoro.schema.Schema;

import java.util.HashMap;
import java.util.Map;

/** A field expander's settings for one message: its schema, the root to expand from and named values. */
public class FieldExpanderProperties {
    private final String fieldExpanderId;
    private final Map<String, Object> values = new HashMap<>();
    private Schema schema;
    private String root;

    public FieldExpanderProperties(String fieldExpanderId, Schema schema) {
        this.fieldExpanderId = fieldExpanderId;
        this.schema = schema;
    }

    public String getFieldExpanderId() {
        return fieldExpanderId;
    }

    public int get(String key, int defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : Integer.parseInt(value.toString());
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Schema getSchema() {
        return schema;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }
}
