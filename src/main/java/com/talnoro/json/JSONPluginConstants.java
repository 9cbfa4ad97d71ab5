/*
 * Holds the shared names for the JSON plugin: the extension ids that JSONPlugin lists and
 * resolves, the JSON schema type, and the resource paths and labels.
 */
package com.talnoro.json;

import com.talnoro.json.nls.GHMessages;
import com.talnoro.schema.SchemaType;

public interface JSONPluginConstants {

    String JSON = "JSON";
    /** The schema type for JSON */
    SchemaType JSON_SCHEMA_TYPE = new SchemaType(JSON, null);

    String PLUGIN_DESCRIPTION = GHMessages.JSONPluginConstants_jasonSupport;

    String JSON_PLUGIN_FIELDEXPANDER = "JSON.fieldexpander";
    String JSON_PLUGIN_SCHEMASOURCE = "JSON.schemasource";
    String JSON_PLUGIN_CONTENTRECOGNITION = "JSON.contentrecognition";
    String JSON_PLUGIN_NODEFORMATTER = "JSON.nodeformatter";

    String JSON_MESSAGE_SCHEMA_FILE = "schemas/GenericJSONSchema.gsc";

    /**
     * Meta info reuses the "JSON" name that is also given to the schema type.
     */
    String JSON_META_INFO = JSON;
    String JSON_PLUGIN_IMAGE_PATH = "json/json16.png";
}
