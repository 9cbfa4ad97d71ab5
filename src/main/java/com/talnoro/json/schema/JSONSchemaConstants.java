/*
 * Holds the JSON Schema keyword strings that the transformers look up on schema nodes. The private
 * constructor prevents instances.
 */
package com.talnoro.json.schema;

/**
 * Constants used in JSON schema definitions.
 * 
 */
public class JSONSchemaConstants {
    private JSONSchemaConstants() {}

    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String PROPERTIES = "properties";
    public static final String ADDITIONAL_PROPERTIES = "additionalProperties";
    public static final String PATTERN_PROPERTIES = "patternProperties";

    public static final String ITEMS = "items";
    public static final String ADDITIONAL_ITEMS = "additionalItems";
    public static final String CONTAINS = "contains";
    
    public static final String REQUIRED = "required";
    public static final String MAX_PROPERTIES = "maxProperties";
    public static final String MIN_PROPERTIES = "minProperties";
    public static final String REFERENCE = "$ref";
    /**
     * JSONContext.getResolutionScope reads this keyword on each node along the pointer and
     * resolves any textual value against the scope, which changes how references resolve.
     */
    public static final String ID = "id";
    public static final String DEFINITIONS = "definitions";
    
    public static final String MAX_ITEMS = "maxItems";
    public static final String MIN_ITEMS = "minItems";
    
    public static final String ANY_OF = "anyOf";
    public static final String ONE_OF = "oneOf";
    public static final String ALL_OF = "allOf";
    
    public static final String NOT = "not";
    
    public static final String DEFAULT = "default";
    
}
