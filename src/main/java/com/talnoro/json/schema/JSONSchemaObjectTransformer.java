/*
 * Turns a JSON schema node that describes an object into an "Object" Definition in the target
 * schema. transform sets the child limits from maxProperties and minProperties and adds one child
 * per declared property, built through the shared transformer. It adds a placeholder child for
 * each required name with no declared property, and a generic supertype when extra properties are
 * allowed. generateAssocDef builds the matching association with the same "[Object]" ID.
 * processExtentions is an empty protected hook that runs after both property steps and before the
 * definition is added to the schema.
 */
package com.talnoro.json.schema;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnoro.lang.Visitor;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Definition;
import com.talnoro.schema.ListChildren;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElementFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Helper class to deal with the processing of associations which represent JSON objects.
 */
public class JSONSchemaObjectTransformer implements JSONTypeTransformer {

    /**
     * Used to recurse into each property's and additionalProperties' schema.
     */
    private final JSONSchemaTransformer transformer;
    private final Schema schema;

    /**
     * Constructor
     * 
     * @param transformer
     *            The overall JSON schema transformer
     * @param schema
     *            The schema being processed
     */
    public JSONSchemaObjectTransformer(JSONSchemaTransformer transformer, Schema schema) {
        this.transformer = transformer;
        this.schema = schema;
    }

    @Override
    public AssocDef generateAssocDef(JSONContext context, String id) {
        // The ID must match the one transform gives the Definition, so the association and the
        // definition refer to each other.
        return JSONSchemaTransformerUtils.createDefaultAssocDef(id + "[Object]", "Object", "Object");
    }

    @Override
    public void transform(JSONContext context, String id) {
        Definition def = SchemaElementFactory.createDefinition();
        def.setID(id + "[Object]");
        def.setName("Object");
        def.setNameFixed(true);
        def.setMetaType("Object");
        // An absent maxProperties gives -1, and an absent minProperties gives 0.
        def.setMaxChild(context.getCurrentNode().path("maxProperties").asInt(-1));
        def.setMinChild(context.getCurrentNode().path("minProperties").asInt(0));

        processProperties(context, def);
        processAdditionalProperties(context, def);

        // A subclass can change def here; it is not yet part of the schema.
        processExtentions();

        schema.getDefinitions().addChild(def);
    }

    protected void processExtentions() {
        //Do nothing.
    }

    /**
     * Deal with any defined properties (i.e. fields with known names)
     * 
     * @param context
     *            The current JSON context
     * @param definition
     *            The Svn definition being constructed from this object
     */
    private void processProperties(JSONContext context, final Definition definition) {
        // Collects the names in "required". A non-text entry gives a null textValue, which is
        // added as null.
        Set<String> requiredProperties = new HashSet<>();

        for (Iterator<JsonNode> requiredNames = context.getCurrentNode().path("required").elements() ; requiredNames.hasNext() ; ) {
            requiredProperties.add(requiredNames.next().textValue());
        }

        for (Iterator<Map.Entry<String, JsonNode>> properties = context.getCurrentNode().path("properties").fields() ; properties.hasNext() ; ) {
            final Map.Entry<String, JsonNode> property = properties.next();
            final String propertyName = property.getKey();

            JSONContext childContext = context.moveToChild("properties").moveToChild(propertyName);

            // The callback names the association after the property and allows exactly one
            // occurrence. For example, with required ["a"], property "a" gets minOccurs 1 and
            // property "b" gets 0.
            final AssocDef assocDef = transformer.processSchemaNode(childContext, ad -> {
                ad.setName(propertyName);
                ad.setNameFixed(true);
                ad.setMaxOccurs(1);
                ad.setMinOccurs(requiredProperties.contains(propertyName) ? 1 : 0);
            });

            // For containers, the property name is also set on the returned association itself,
            // after processing.
            if (assocDef.isContainer()) {
                assocDef.setName(propertyName);
            }

            definition.addChild(assocDef);

            // Afterwards the set holds only required names that have no declared property.
            requiredProperties.remove(propertyName);
        }

        // For example, with required ["a","c"] and only "a" declared, "c" gets a generic-object
        // placeholder, with every association in it limited to one occurrence.
        for (String requireProperty : requiredProperties) {
            AssocDef choice = SchemaElementFactory.createAssocDef();
            choice.setName(requireProperty);
            JSONSchemaTransformerUtils.addGenericObjectChildren((ListChildren) choice, requireProperty);

            JSONSchemaTransformerUtils.visitAssocDefChildrenOrSelf(choice, new Visitor<AssocDef>() {
                @Override
                public void visit(AssocDef visited) {
                    visited.setMaxOccurs(1);
                }
            });

            definition.addChild(choice);
        }
    }

    /**
     * Deal with and additional properties
     * 
     * @param context
     *            The current JSON context
     * @param def
     *            The Svn definition being constructed from this object
     */
    private void processAdditionalProperties(JSONContext context, Definition def) {
        JSONContext childContext = context.moveToChild("additionalProperties");

        // Tracks whether the supertype is already set, so patternProperties does not set it again.
        boolean genericJsonAdded = false;

        JsonNode propsNode = childContext.getCurrentNode();
        // An absent additionalProperties and true both allow arbitrary extra members, so they get
        // the generic object supertype. false adds nothing, and a schema value becomes one more
        // child.
        if (propsNode.isMissingNode()) {
            def.setSuperType(JSONSchemaTransformerUtils.GENERIC_JSON_OBJECT_DEF);

            genericJsonAdded = true;
        } else if (propsNode.isBoolean()) {
            if (propsNode.asBoolean()) {
                def.setSuperType(JSONSchemaTransformerUtils.GENERIC_JSON_OBJECT_DEF);

                genericJsonAdded = true;
            }
        } else {
            def.addChild(transformer.processSchemaNode(childContext));
        }

        JSONContext patternPropsContext = context.moveToChild("patternProperties");
        // patternProperties are not mapped one by one; their presence only adds the generic
        // supertype. For example, additionalProperties false with patternProperties present still
        // gets it.
        if (!genericJsonAdded && !patternPropsContext.getCurrentNode().isMissingNode()) {
            def.setSuperType(JSONSchemaTransformerUtils.GENERIC_JSON_OBJECT_DEF);
        }
    }

}
