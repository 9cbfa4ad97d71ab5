/*
 * Turns the JSON Schema array node at the context's current position into a Definition registered
 * in the shared Schema. transform reads the size limits and builds a choice-group container
 * holding an "items" choice group. It fills that group by passing each item schema to the shared
 * JSONSchemaTransformer. When items is an array and additionalItems is literally false, the result
 * is a plain definition whose item choices are renamed by position. Otherwise an "additionalItems"
 * group is appended and an array definition is created. generateAssocDef only builds a default
 * AssocDef keyed by the same id + "[Array]" that transform gives the definition.
 */
package com.talnoro.json.schema;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnoro.lang.Visitor;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.AssocDefs;
import com.talnoro.schema.Definition;
import com.talnoro.schema.ListChildren;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElementFactory;

/**
 * Responsible for determining how to process array types. This is considered
 * separately from object transformations because structurally they are quite
 * different.
 * 
 */
public class JSONSchemaArrayTransformer implements JSONTypeTransformer {
        
    private final JSONSchemaTransformer transformer;
    private final Schema schema;
    
    public JSONSchemaArrayTransformer(JSONSchemaTransformer transformer, Schema schema) {
        
        this.transformer = transformer;
        this.schema = schema;
    }

    @Override
    public AssocDef generateAssocDef(JSONContext context, String id) {
        return JSONSchemaTransformerUtils.createDefaultAssocDef(id + "[Array]", "Array", "Array");
    }
    
    @Override
    public void transform(JSONContext context, String id) {
        // A missing maxItems yields -1 and a missing minItems yields 0; both go to the container's
        // occurrences and to the definition's child limits.
        int maxItems = context.getCurrentNode().path("maxItems").asInt(-1);
        int minItems = context.getCurrentNode().path("minItems").asInt(0);
        
        AssocDef container = JSONSchemaTransformerUtils.newChoiceGroupAD();
        container.setMinOccurs(minItems);
        container.setMaxOccurs(maxItems);
        AssocDef itemsChoice = JSONSchemaTransformerUtils.newChoiceGroupAD();
        itemsChoice.setName("items");
        container.addChild(itemsChoice);
        // Items are processed before the tuple check so that the renaming loop below can walk the
        // choices added here.
        processItems(context, itemsChoice);
        
            
        // if we are dealing with a tuple array then items is the definition
        final Definition def;
        if (isStrictTupleArray(context)) {
            def = SchemaElementFactory.createDefinition();
            int index = 0;
            // Indexes count the children of itemsChoice after flattening, not the item schemas. If
            // item schema 0 produced a container with two choices, those choices are named "0" and
            // "1", and item schema 1 becomes "2".
            for (AssocDef item : itemsChoice) {
                // The anonymous Visitor can only capture an effectively final local, so the loop
                // counter is copied on each pass.
                int finalIndex = index;
                AssocDefs.visit(new Visitor<AssocDef>() {
                    @Override
                    public void visit(AssocDef visited) {
                        visited.setName(String.valueOf(finalIndex));
                    }},
                    item);
                index++;
            }
        } else {
            // In the non-tuple case the additionalItems group sits beside the items group inside
            // the same container.
            processAdditionalItems(context, container);
            def = SchemaElementFactory.createArrayDefinition();
        }

        def.setID(id + "[Array]");
        def.setName("Array");
        def.setNameFixed(true);
        def.setMetaType("Array");
        def.setMaxChild(maxItems);
        def.setMinChild(minItems);
        def.addChild(container);
        
        // Extensions run after the definition is complete but before it is added to the schema.
        processExtensions(context);
        
        schema.getDefinitions().addChild(def);
    }
    
    /**
    * Application point for extensions.
    */
    protected void processExtensions(JSONContext context) {
        // nothing
    }

   /**
    * @return true if this array represents a tuple array and should not
    *         have the additionItems node processed or captured for extensions 
    */
   private boolean isStrictTupleArray(JSONContext context) {
      JsonNode itemsNode = context.getCurrentNode().path(JSONSchemaConstants.ITEMS);
      JsonNode additionItemsNode = context.getCurrentNode().path(JSONSchemaConstants.ADDITIONAL_ITEMS);
      
      // Only a literal boolean false counts. A missing additionalItems, true, a schema object, or
      // an object-valued items all leave the array non-strict.
      if (itemsNode.isArray() && additionItemsNode.isBoolean() && !additionItemsNode.asBoolean()) {
         return true;
      }
      
     return false;
  }

    private void processItems(JSONContext context, AssocDef container) {
       JsonNode itemsNode = context.getCurrentNode().path(JSONSchemaConstants.ITEMS);
       if (itemsNode.isMissingNode()) {
           // no schema specified, insert generic array content as choices.
           JSONSchemaTransformerUtils.addGenericArrayChildren((ListChildren) container);
       } else {
           JSONContext childContext = context.moveToChild(JSONSchemaConstants.ITEMS);
           // An object items schema applies to every element, so its choice may repeat without
           // limit (-1). An array items schema lists positional schemas, each allowed at most
           // once. Any other value has size 0 and adds nothing.
           if (childContext.getCurrentNode().isObject()) {
              AssocDef assocDef = transformer.processSchemaNode(childContext, (ad) -> {
                 ad.setNoEmptyNames(false);
                 ad.setName("");
                 ad.setNameFixed(true);
                 ad.setMaxOccurs(-1);                      
              });
              transferChoicesOrSelf(assocDef, container);
           } else {
              for (int i = 0; i < itemsNode.size(); i++) {
                  JSONContext elementContext = childContext.moveToChild(Integer.toString(i));
                  AssocDef assocDef = transformer.processSchemaNode(elementContext, (ad) -> {
                     ad.setNoEmptyNames(false);
                     ad.setName("");
                     ad.setNameFixed(true);
                     ad.setMaxOccurs(1);                      
                  });
                  transferChoicesOrSelf(assocDef, container);
              }
           }
       }
    }

    private void processAdditionalItems(JSONContext context, AssocDef container) {
        JSONContext childContext = context.moveToChild(JSONSchemaConstants.ADDITIONAL_ITEMS);
        JsonNode additionalItemsNode = childContext.getCurrentNode();
        AssocDef additionalsChoices = JSONSchemaTransformerUtils.newChoiceGroupAD();
        additionalsChoices.setName("additionalItems");
        if (additionalItemsNode.isMissingNode()) {
            // no schema specified, insert generic array content as choices
            JSONSchemaTransformerUtils.addGenericArrayChildren((ListChildren) additionalsChoices);
        } else {
            // A literal false adds no children, leaving the additionalItems group empty but still
            // attached to the container.
            if (additionalItemsNode.isBoolean()) {
                if (additionalItemsNode.asBoolean()) {
                    // additionalItems = true, insert generic array content
                    JSONSchemaTransformerUtils.addGenericArrayChildren((ListChildren) additionalsChoices);
                }
            } else {
                
                // Unlike the items callbacks, this one also fixes the ID and sets no occurrence
                // limit.
                AssocDef assocDef = transformer.processSchemaNode(childContext, (ad) -> {
                    ad.setIDFixed(true);
                    ad.setNoEmptyNames(false);
                    ad.setName("");
                    ad.setNameFixed(true);
                });
                transferChoicesOrSelf(assocDef, additionalsChoices);
            }    
        }
        
        container.addChild(additionalsChoices);
    }

    /**
     * A container result is flattened, with its children moved directly into the target group; any
     * other result is added as a single child.
     */
    private AssocDef transferChoicesOrSelf(AssocDef from, AssocDef to) {
        if (from.isContainer()) {
            for (AssocDef ad:  from) {
                to.addChild(ad);
            }
            return to;
        } else {
            to.addChild(from);
            return to;
        }
    }
}
