/*
 * Maps one JSON scalar type to a built-in association type and copies the schema's "default" when
 * its JSON type matches. transform does nothing, so generateAssocDef is the only working part, and
 * it ignores id.
 */
package com.talnoro.json.schema;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnoro.schema.AssocDef;

/**
 * Scalar transformer.
 */
public class JSONSchemaScalarTransformer implements JSONTypeTransformer {

    private final SimpleType type;

    /**
     * Constructor
     *
     * @param type the JSON scalar type.
     */
    public JSONSchemaScalarTransformer(SimpleType type) {
        this.type = type;
    }

    @Override
    public AssocDef generateAssocDef(JSONContext context, String id) {
        // Without a default this is a missing node. All the is* checks below are then false, so no
        // value is set.
        JsonNode defaultNode = context.getCurrentNode().path("default");

        AssocDef ret;
        switch (type) {
        case BOOLEAN:
            ret = JSONSchemaTransformerUtils.createDefaultAssocDef("#Boolean", "Boolean", null);
            // A default of the wrong JSON type, such as "true" as a string, is ignored.
            if (defaultNode.isBoolean()) {
                ret.setValue(String.valueOf(defaultNode.booleanValue()));
            }
            break;
        case INTEGER:
            ret = JSONSchemaTransformerUtils.createDefaultAssocDef("#Long", "Long", null);
            if (defaultNode.isIntegralNumber()) {
                ret.setValue(String.valueOf(defaultNode.longValue()));
            }
            break;
        case NULL:
            // null maps to a String association and never takes a default.
            ret = JSONSchemaTransformerUtils.createDefaultAssocDef("#String", "String", null);
            break;
        case NUMBER:
            ret = JSONSchemaTransformerUtils.createDefaultAssocDef("#Double", "Double", null);
            // isNumber also accepts integers, stored as doubles: a default of 3 becomes "3.0".
            if (defaultNode.isNumber()) {
                ret.setValue(String.valueOf(defaultNode.doubleValue()));
            }
            break;
        case STRING:
            ret = JSONSchemaTransformerUtils.createDefaultAssocDef("#String", "String", null);
            if (defaultNode.isTextual()) {
                ret.setValue(defaultNode.textValue());
            }
            break;
        default:
            // Any other SimpleType yields null, which the caller receives as is.
            ret = null;
            break;
        }

        return ret;
    }

    @Override
    public void transform(JSONContext context, String id) {
        // Transforming scalars does nothing, just generate the association definition.
    }

}
