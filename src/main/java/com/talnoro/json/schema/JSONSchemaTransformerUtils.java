/*
 * Builds the generic pieces the transformer falls back on: choice groups, and association
 * definitions for the six generic JSON value kinds. It also holds shared Object and Array
 * definitions, built once at class load. Array children get fixed names with empty names allowed,
 * while object children take the name the caller passes.
 */
package com.talnoro.json.schema;

import com.talnoro.lang.Visitor;
import com.talnoro.schema.ArrayDefinition;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Definition;
import com.talnoro.schema.ListChildren;
import com.talnoro.schema.SchemaElementFactory;

import java.util.ArrayList;
import java.util.List;

public class JSONSchemaTransformerUtils {
    /**
     * Static fields are set in order at class load. Each is a single instance that every
     * transformed schema adds to its definitions.
     */
    public static final Definition GENERIC_JSON_OBJECT_DEF = createGenericObjectDefinition();

    public static final Definition GENERIC_JSON_ARRAY_DEF = createGenericArrayDefinition();

    private JSONSchemaTransformerUtils() {

    }

    /**
     * The name is empty and fixed, so naming happens on the children: visitAssocDefChildrenOrSelf
     * applies updaters to those instead of the group.
     */
    public static AssocDef newChoiceGroupAD() {
        AssocDef choice = SchemaElementFactory.createAssocDef();

        choice.setName("");
        choice.setNameFixed(true);
        choice.setMinOccurs(0);
        choice.setMaxOccurs(-1);
        choice.setMinChild(0);
        choice.setMaxChild(-1);

        return choice;
    }

    public static void addGenericObjectChildren(ListChildren<AssocDef> parent) {
        addGenericObjectChildren(parent, "");
    }

    public static Definition createGenericObjectDefinition() {
        Definition def = SchemaElementFactory.createDefinition();
        def.setID("Object");
        def.setMetaType("Object");

        def.setMinChild(0);
        def.setMaxChild(-1);

        // The object definition holds the six empty-named children directly.
        addGenericObjectChildren((ListChildren<AssocDef>) def);

        return def;
    }

    public static Definition createGenericArrayDefinition() {
        ArrayDefinition def = SchemaElementFactory.createArrayDefinition();
        def.setID("Array");
        def.setMetaType("Array");

        def.setMinChild(0);
        def.setMaxChild(-1);

        // Array elements are wrapped in one choice group, unlike the object definition, whose
        // children sit directly under it.
        AssocDef choice = JSONSchemaTransformerUtils.newChoiceGroupAD();
        JSONSchemaTransformerUtils.addGenericArrayChildren((ListChildren<AssocDef>) choice);
        def.addChild(choice);

        return def;
    }

    /**
     * Only direct children are visited; the container itself is not.
     */
    public static void visitAssocDefChildrenOrSelf(AssocDef assocDef, Visitor<AssocDef> assocDefUpdater) {
        if (assocDef.isContainer()) {
            for (AssocDef choice : assocDef) {
                assocDefUpdater.visit(choice);
            }
        } else {
            assocDefUpdater.visit(assocDef);
        }
    }

    public static void addGenericArrayChildren(ListChildren<AssocDef> parent) {
        // Children are collected first, then flagged with fixed names and noEmptyNames off as they
        // are added.
        List<AssocDef> newADs = new ArrayList<>();

        newADs.add(createDefaultAssocDef("#String", "String", ""));
        newADs.add(createDefaultAssocDef("#Long", "Long", ""));
        newADs.add(createDefaultAssocDef("#Double", "Double", ""));
        newADs.add(createDefaultAssocDef("#Boolean", "Boolean", ""));

        newADs.add(createDefaultAssocDef("Object", "Object", ""));
        newADs.add(createDefaultAssocDef("Array", "Array", ""));

        for (AssocDef assocDef : newADs) {
            assocDef.setNameFixed(true);
            assocDef.setNoEmptyNames(false);
            parent.addChild(assocDef);
        }
    }

    public static void addGenericObjectChildren(ListChildren<AssocDef> parent, String name) {
        parent.addChild(createDefaultAssocDef("#String", "String", name));
        parent.addChild(createDefaultAssocDef("#Long", "Long", name));
        parent.addChild(createDefaultAssocDef("#Double", "Double", name));
        parent.addChild(createDefaultAssocDef("#Boolean", "Boolean", name));

        parent.addChild(createDefaultAssocDef("Object", "Object", name));
        parent.addChild(createDefaultAssocDef("Array", "Array", name));
    }

    /**
     * A null name leaves the name unset. The ids refer to the scalars from
     * JSONSchemaTransformer.addScalars, or to the generic Object and Array definitions.
     */
    public static AssocDef createDefaultAssocDef(String id, String metaInfo, String name) {
        AssocDef assocDef = SchemaElementFactory.createAssocDef();
        assocDef.setID(id);
        assocDef.setIDFixed(true);
        assocDef.setMetaType(metaInfo);
        if (name != null) {
            assocDef.setName(name);
        }
        assocDef.setMinOccurs(0);
        assocDef.setMaxOccurs(-1);
        return assocDef;
    }
}
