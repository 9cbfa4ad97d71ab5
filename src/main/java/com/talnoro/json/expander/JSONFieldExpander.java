/*
 * Converts between JSON text held in a message field's expression and a tree of child message
 * field nodes, in both directions. Expanding parses the text with Jackson and walks the result
 * recursively, turning objects and arrays into composite nodes and scalars into typed leaf nodes.
 * A SchemaContext moves along with that walk and decides whether array elements get names.
 * Collapsing walks the single child back into Jackson nodes and writes them out as text. The
 * Format property links the two directions: expansion records whether the source text had a
 * newline, and collapse indents its output only when that value is 1.
 */
package com.talnoro.json.expander;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.MessageFieldNodes;
import com.talnoro.a3.a3utils.fieldexpander.api.AbstractCollapsibleFieldExpander;
import com.talnoro.a3.a3utils.fieldexpander.api.AbstractFieldExpander;
import com.talnoro.a3.a3utils.fieldexpander.api.CollapseSettings;
import com.talnoro.a3.a3utils.fieldexpander.api.ExpandSettings;
import com.talnoro.a3.a3utils.fieldexpander.api.FieldExpanderProperties;
import com.talnoro.fieldactions.FieldAction;
import com.talnoro.fieldactions.TagExpressionAction;
import com.talnoro.json.nls.GHMessages;
import com.talnoro.lang.Visitor;
import com.talnoro.schema.ArrayDefinition;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.AssocDefs;
import com.talnoro.schema.Definition;
import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.tags.TagUtils;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.utils.Iterables;
import com.talnoro.utils.StringUtils;
import com.ibm.rational.rit.spi.common.util.Log;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An expander that converts JSON to A3 message fields (and back again) 
 * 
 *
 * @see MessageFieldNode
 */
public class JSONFieldExpander extends AbstractCollapsibleFieldExpander {
    
	/**
	 * The Object and Array strings are stored as meta types on composite nodes; on collapse they
	 * pick the object or array mapping, and "Object" is also the default root name when expanding
	 * an empty field.
	 */
	public static final String JSON_OBJECT_META_TYPE = "Object";
	public static final String JSON_ARRAY_META_TYPE = "Array";
	public static final String JSON_STRING_META_TYPE = "String";
	public static final String JSON_BOOLEAN_META_TYPE = "Boolean";
	public static final String JSON_INTEGER_META_TYPE = "Long";
	public static final String JSON_NUMBER_META_TYPE = "Double";
    
	public JSONFieldExpander(FieldExpanderProperties props) {
    	super(props);
    }
	
    @Override
	public boolean isCollapsibleOnSerialisation(MessageFieldNode node, FieldAction fieldAction,
			FieldAction sympathicCopy) {
		
    	// The base class is asked first, so its refusal always wins over the tag rule below.
    	if (!super.isCollapsibleOnSerialisation(node, fieldAction, sympathicCopy)) {
			return false;
		}

    	// tagged expressions can only be collapsed into string fields
    	if (fieldAction instanceof TagExpressionAction) {
    		TagExpressionAction ma = (TagExpressionAction) fieldAction;
			String expr = ma.getExpression();
			if (expr != null && TagUtils.containsTags(expr)) {
				// Only a STRING-typed node may collapse with a tagged expression; any other type
				// refuses. A null or untagged expression falls through to true.
				if (node.getType() == NativeTypes.STRING.getInstance()) {
					return true;
				} else {
					return false;
				}
			}
    	}
		return true;
	}

	@Override
    protected AbstractFieldExpander.Result collapse(MessageFieldNode node, CollapseSettings settings) throws Exception {
		
        //Just the one child
    	if (node.getChildCount() != 1) {
        	// Fails on zero children or on several, since only one root node can become the JSON
        	// text.
        	return fail();
        }

        MessageFieldNode root = (MessageFieldNode) node.getChild(0);
        // settings.isGetValue() decides whether resolved values or raw expressions are written
        // (see getValue).
        String value = convertNodeTreetoJSONString(root, settings.isGetValue());
        
		return success(value);
    }

    @Override
    protected void doExpandField(MessageFieldNode node, ExpandSettings ctx) throws Exception {
    	// The schema is needed both for the root lookup and for the SchemaContext, so a missing
    	// schema aborts expansion.
    	Schema schema = getProperties().getSchema();
    	if (schema == null) {
    		throw new Exception(GHMessages.JSONFieldExpander_fieldNotExpandedException);
    	}
    	
    	// An empty or whitespace-only expression is not parsed: only a root container from the
    	// schema roots is added, named by the root property or "Object" when that property is
    	// null.
    	if (node.getExpression() == null || node.getExpression().trim().length() == 0) {
    		//Add the root only as a container. Don't expand it.
    		String propRoot = getProperties().getRoot(); 
    		Root headerRoot = (Root) schema.getRoots().getChild(propRoot != null ? propRoot : JSON_OBJECT_META_TYPE);
			addChild(node, schema, headerRoot, ctx.getMessageFieldNodeSettings(), ctx.getContextInfo());
        } else {
        	//First set an attribute on the node to say what the previous format was
         	getProperties().put(JSONFieldExpanderPropertiesEditor.FORMAT, node.getExpression().contains("\n") ? 1 : 0); //0 is always a single line JSON, 1 is always multiline indented
        	createExpandedNodes(schema, node.getExpression(), node, ctx, new SchemaContext(schema, getProperties().getRoot()));
        }
    }

    @Override
	protected boolean isEncoded() {
    	return false;
    }
        
    //build up the tree of nodes to represent the json
    private void createExpandedNodes(Schema schema, String value, MessageFieldNode parentNode, ExpandSettings ctx, SchemaContext schemaContext) throws JsonParseException, IOException {
        // The custom factory backs every ObjectNode with a LinkedHashMap, so fields keep their
        // source order. Its put override logs a warning naming the key whenever that key already
        // held a value; for {"a":1,"a":2} one warning is logged for "a".
        ObjectMapper m = new ObjectMapper();
        final Log log = ctx.getLog();
        m.setNodeFactory(new JsonNodeFactory() {
        	private static final long serialVersionUID = 1L;

        	@Override
        	public ObjectNode objectNode() {
        		return new ObjectNode(this, new LinkedHashMap<String, JsonNode>() {
        			private static final long serialVersionUID = 1L;

        			@Override
        			public JsonNode put(String key, JsonNode value) {
        				JsonNode oldValue = super.put(key, value);
        				if (oldValue != null) {
        					log.logWarning("- " + MessageFormat.format(GHMessages.JSONFieldExpander_0, key));
        				}
        				
        				return oldValue;
        			}
        		});
        	}
        });
        JsonNode json = m.readValue(value, JsonNode.class);
        // A null parse result leaves parentNode without children.
        if (json == null) return;
        
        // The root is built with a null name, which becomes "". The next line then renames it to
        // its meta type, "Object" or "Array".
        MessageFieldNode child = buildMfnTreeFromJson(parentNode, json, null, ctx, true, schemaContext);
        child.setName(child.getMetaType());
        parentNode.addChild(child);
    }

    private void applyContent(MessageFieldNode mNode, Object value, Type type, ExpandSettings ctx) {

    	// The value is set only when the settings ask for it, but the expression is always set, so
    	// the expression mirrors the parsed content.
    	if (ctx.isSetValue()){
        	mNode.setValue(value, type);
        }
    	
        mNode.setExpression(value, type);
    }

    //takes fieldNode - builds a MFN from it
	private MessageFieldNode buildMfnTreeFromJson(MessageFieldNode factoryNode, JsonNode jNode, String name, ExpandSettings ctx, boolean setName, SchemaContext schemaContext)  {

    	MessageFieldNode mNode = null; 
        
        // Branch order maps objects and arrays to MESSAGE composites, and scalars to BOOLEAN,
        // STRING, LONG or DOUBLE leaves; 3 becomes LONG 3 and 3.0 becomes DOUBLE 3.0. JSON null
        // becomes a STRING leaf with null content that is flagged null. Any other node kind
        // returns null.
        if (jNode.isObject()) {
        	//jNode is a collection - Object or Array
        	mNode = buildCompositeMfn(factoryNode, name, JSON_OBJECT_META_TYPE, setName);
        	mapFromJSONObject(jNode, mNode, ctx, schemaContext);
        	
        } else if (jNode.isArray()) {
        	mNode = buildCompositeMfn(factoryNode, name, JSON_ARRAY_META_TYPE, setName);
        	mapFromJSONArray(jNode, mNode, ctx, schemaContext);
        	
        } else if (jNode.isBoolean()) {
        	mNode = buildComponentMfn(factoryNode, name, ctx, NativeTypes.BOOLEAN, jNode.asBoolean(), setName);
            
        } else if (jNode.isTextual()) {
        	mNode = buildComponentMfn(factoryNode, name, ctx, NativeTypes.STRING, jNode.asText(), setName);
        	
        } else if (jNode.isIntegralNumber()) {
        	mNode = buildComponentMfn(factoryNode, name, ctx, NativeTypes.LONG, jNode.asLong(), setName);
        	
        } else if (jNode.isFloatingPointNumber()) {
        	mNode = buildComponentMfn(factoryNode, name, ctx, NativeTypes.DOUBLE, jNode.asDouble(), setName);

        } else if (jNode.isNull()) {
        	mNode = buildComponentMfn(factoryNode, name, ctx, NativeTypes.STRING, null, setName);
        	mNode.setIsNull(true);
        }

		return mNode;
	}
	
    /**
     * New nodes come from the parent's createNewNode. When setName is false the name is left as
     * the new node has it; a null name with setName true becomes "".
     */
    private MessageFieldNode buildNode(MessageFieldNode factoryNode, String name, NativeTypes type, boolean setName) {
    	MessageFieldNode mNode = factoryNode.createNewNode();
		if (setName) {
			mNode.setName(name == null ? "" : name);
		}
		mNode.setType(type.getInstance());
		return mNode;
    }

	private MessageFieldNode buildCompositeMfn(MessageFieldNode factoryNode, String name, String metaType, boolean setName) {
		MessageFieldNode mNode = buildNode(factoryNode, name, NativeTypes.MESSAGE, setName);
		mNode.setMetaType(metaType);
		MessageFieldNodes.ensureActionDefaults( mNode );
		return mNode;
	}

	private MessageFieldNode buildComponentMfn(MessageFieldNode factoryNode, String name, ExpandSettings ctx, NativeTypes type, Object value, boolean setName) {
		MessageFieldNode mNode = buildNode(factoryNode, name, type, setName);
    	applyContent(mNode, value, type.getInstance(), ctx);
		return mNode;
	}
    
	//Map children of a JSON Object to an MFN Object
	private void mapFromJSONObject(JsonNode jNode, MessageFieldNode mNode, ExpandSettings ctx, SchemaContext schemaContext) {
		// Fields arrive in source order because of the LinkedHashMap. Each child's schema context
		// is advanced by its field name and value.
		Iterator<Map.Entry<String, JsonNode>> it = jNode.fields();
    	
    	while(it.hasNext()) {
    		Map.Entry<String, JsonNode> entry = it.next();
    		String name = entry.getKey();
    		JsonNode child = entry.getValue();
    		
    		mNode.addChild(buildMfnTreeFromJson(mNode, child, name, ctx, true, schemaContext.next(name, child)));
        }
	}
	
	//Map elements of a JSON Array to an MFN Array
	private void mapFromJSONArray(JsonNode jNode, MessageFieldNode mNode, ExpandSettings ctx, SchemaContext schemaContext) {
    	for (int index = 0; index < jNode.size(); index++) {
    		JsonNode child = jNode.get(index);
    		
    		// Elements get names only when the schema context settles on exactly one definition
    		// and that definition is not an ArrayDefinition. With no match, several matches, or an
    		// array definition, the name stays unset.
    		Definition definition = schemaContext.getDefinition();
			boolean setName = definition == null || definition instanceof ArrayDefinition ? false : true;

			mNode.addChild(buildMfnTreeFromJson(mNode, child, Integer.toString(index), ctx, setName, schemaContext.next(Integer.toString(index), child)));
        }
	}

	
	/**
	 * Create the JSON string from the node tree representing the json structure
	 * Uses the object mapper of the json library to build the JSON from a java object tree
	 * The object tree was built based on the scalar types of the node.
	 * @param root
	 * @param useGetValue
	 * @return the JSON string
	 * @throws JsonMappingException
	 * @throws IOException
	 */
    private String convertNodeTreetoJSONString(MessageFieldNode root, boolean useGetValue) throws JsonMappingException, IOException {

		ObjectMapper mapper = new ObjectMapper();
		//How much white-space to include when formatting a JSON String. 
		if (getProperties().get(JSONFieldExpanderPropertiesEditor.FORMAT, 0) == 1) { //Default format is 1 line
			mapper.enable(SerializationFeature.INDENT_OUTPUT);
		}

		JsonNode jNode = null;
		// A root whose meta type is neither Object nor Array leaves jNode null, which Jackson
		// writes as the text null.
		if (JSON_OBJECT_META_TYPE.equals(root.getMetaType())) {
			jNode = mapObjectToJSON(root, mapper.createObjectNode(), useGetValue);
        } else if (JSON_ARRAY_META_TYPE.equals(root.getMetaType())) {
        	jNode = mapArrayToJSON(root, mapper.createArrayNode(), useGetValue);
        }
		
		return mapper.writeValueAsString(jNode);
    }

    //Use recursion to build a JSON Object Node with children
    private JsonNode mapObjectToJSON(MessageFieldNode mNode, ObjectNode jNode, boolean useGetValue) {
    	// The set of names catches repeated child names and throws, where an ObjectNode would
    	// otherwise let the later field replace the earlier one.
    	Set<String> names = new HashSet<>(mNode.getChildCount());
    	for (MessageFieldNode mChild : mNode.getChildren()) {
    		
    		// The value is fetched before the type dispatch; composite children ignore it.
    		Object value = getValue(useGetValue, mChild);
    		String name = mChild.getName();
    		if (!names.add(name)) {
    			throw new IllegalStateException(MessageFormat.format(GHMessages.JSONFieldExpander_2, name, "Object"));
    		}
    		
    		if (JSON_OBJECT_META_TYPE.equals(mChild.getMetaType())) {
    			ObjectNode jChild = jNode.putObject(name);
    			mapObjectToJSON(mChild, jChild, useGetValue); //recurse down the tree
    			
    		} else if (JSON_ARRAY_META_TYPE.equals(mChild.getMetaType())) {
    			ArrayNode jChild = jNode.putArray(name);
    			mapArrayToJSON(mChild, jChild, useGetValue); //recurse down the tree
    			
    		} else if (value == null) {
    			jNode.putNull(name);

    		} else if (NativeTypes.STRING.getInstance().equals(mChild.getType())) {
    			jNode.put(name, value.toString());
    			
    		} else if (NativeTypes.BOOLEAN.getInstance().equals(mChild.getType())){
    			jNode.put(name, getBooleanValue(useGetValue, value));       				
    			
    		} else if (NativeTypes.LONG.getInstance().equals(mChild.getType())){
    			jNode.put(name, getLongValue(useGetValue, value));
    			
    		} else if (NativeTypes.DOUBLE.getInstance().equals(mChild.getType())){
    			jNode.put(name, getDoubleValue(useGetValue, value));
    		}
    	}
    	return jNode;
    }

	private Object getValue(boolean useGetValue, MessageFieldNode mChild) {
		Object value;
		// In value mode the resolved value is used; otherwise it is the expression under the
		// node's field action group.
		if (useGetValue) {
			value = mChild.getValue();
		} else {
    		value = mChild.getExpression(mChild.getFieldActionGroup());
		}
		return value;
	}
    
    //Use recursion to build a JSON Array Node with children
    private JsonNode mapArrayToJSON(MessageFieldNode mNode, ArrayNode jNode, boolean useGetValue) {
    	
    	// Detects gaps by comparing each child's name, read as an index, with its position. For
    	// names 0,2,5 at positions 0,1,2, name 2 exceeds position 1, so gaps exist. A name smaller
    	// than its position (names 0,2,1) clears the flag and stops the scan. Any non-numeric name
    	// also clears it.
    	boolean missingElements = false;
    	try {
    		for (int index = 0 ; index < mNode.getChildren().size(); index++) {
    			MessageFieldNode child = (MessageFieldNode)mNode.getChild(index);
    			int parsedInt = Integer.parseInt(child.getName());
    			if (parsedInt < index) {
    				missingElements = false;
    				break;
    			} else if (parsedInt > index) {
    				missingElements = true;
    			}
    		}
    	} catch (NumberFormatException e) {
    		missingElements = false;
    	}
    	
    	int index = 0;
    	// With gaps, nulls pad up to each named index. For names 0,2,5 the output is
    	// [v0,null,v2,null,null,v5]: index reaches 1, pads 1 and moves to 3, then pads 3 and 4
    	// before v5.
    	for (MessageFieldNode mChild : mNode.getChildren()) {
    		if (missingElements) {
    			int nextElementIndex = Integer.parseInt(mChild.getName());
    			if (nextElementIndex != index) {
    				for (; index < nextElementIndex; index++) {
    					jNode.addNull();
    				}
    			}
    		}
    		index++;
    		
    		Object value = getValue(useGetValue, mChild);

    		if (JSON_OBJECT_META_TYPE.equals(mChild.getMetaType())) {
    			mapObjectToJSON(mChild, jNode.addObject(), useGetValue); //recurse down the tree
    			
    		} else if (JSON_ARRAY_META_TYPE.equals(mChild.getMetaType())) {
    			mapArrayToJSON(mChild, jNode.addArray(), useGetValue); //recurse down the tree
    			
    		} else if (value == null) {
    			jNode.addNull();
    			
    		} else if (NativeTypes.STRING.getInstance().equals(mChild.getType())) {
    			jNode.add(String.valueOf(value));

    		} else if (NativeTypes.BOOLEAN.getInstance().equals(mChild.getType())){
    			jNode.add(getBooleanValue(useGetValue, value));       				
    			
    		} else if (NativeTypes.LONG.getInstance().equals(mChild.getType())){
    			jNode.add(getLongValue(useGetValue, value));
    			
    		} else if (NativeTypes.DOUBLE.getInstance().equals(mChild.getType())){
    			jNode.add(getDoubleValue(useGetValue, value));
    		}
        }
    	
    	return jNode;
    }

	/**
	 * Tagged text throws only in value mode. Otherwise parseBoolean gives true only for "true" in
	 * any letter case, and false for everything else, including tag text.
	 */
	private boolean getBooleanValue(boolean useGetValue, Object value) {
		if (TagUtils.containsTags(String.valueOf(value)) && useGetValue) {
			throw new IllegalStateException(GHMessages.JSONFieldExpander_4);
		}
		
		return Boolean.parseBoolean(String.valueOf(value));
	}

	/**
	 * Unparseable text rethrows in value mode; in expression mode it yields 0, so "abc" is written
	 * as 0.
	 */
	private long getLongValue(boolean useGetValue, Object value) {
		long longVal = 0;
		try {
			longVal = Long.parseLong(String.valueOf(value));
		} catch (NumberFormatException nfe) {
			if (useGetValue) throw nfe;
		}
		return longVal;
	}

	/**
	 * Same rule as getLongValue: "1e3" gives 1000.0, unparseable text throws in value mode and
	 * gives 0.0 otherwise.
	 */
	private double getDoubleValue(boolean useGetValue, Object value) {
		double doubleVal = 0;
		try {
			doubleVal = Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException nfe) {
			if (useGetValue) throw nfe;
		}
		return doubleVal;
	}
	
	/**
	 * Tracks the schema definitions that could describe the current JSON position, starting from
	 * the definition named by the root id. The constructor uses the schema's definitions, while
	 * the empty-field path in doExpandField uses the schema roots. If the root id finds nothing,
	 * the set is empty and stays empty through every next call.
	 */
	public static class SchemaContext {
		
		private final Collection<Definition> candidates;
		
		public SchemaContext(Schema schema, String rootId) {
			this.candidates = new LinkedHashSet<Definition>();
			
			Definition rootDefinition = (Definition) schema.getDefinitions().getChild(rootId);
			if (rootDefinition != null) {
				this.candidates.add(rootDefinition);
			}
		}
		
		private SchemaContext(Collection<Definition> candidates) {
			this.candidates = candidates;
		}
		
		/**
		 * Returns a definition only when exactly one candidate remains; no candidates, or several,
		 * give null.
		 */
		public Definition getDefinition() {
			if (this.candidates.isEmpty()) {
				return null;
			}
			
			if (this.candidates.size() == 1) {
				return (Definition) Iterables.getFirst(this.candidates);
			}
			
			return null;
		}
		
		/**
		 * For each candidate, visits its associations and skips containers, leaves, fixed names
		 * that differ from name, and Object or Array meta types that do not match the JSON node's
		 * kind. The referenced definitions of the rest become the new candidates, with duplicates
		 * dropped and insertion order kept.
		 */
		public SchemaContext next(final String name, final JsonNode node) {
			Set<Definition> newCandidates = new LinkedHashSet<Definition>();
			
			for (Definition definition : this.candidates) {
				AssocDefs.visit(new Visitor<AssocDef>() {

					@Override
					public void visit(AssocDef visited) {
						
						if (visited.isContainer() || visited.isLeaf()) {
							return;
						}
						
						if (visited.isNameFixed() && !StringUtils.equals(name, visited.getName())) {
							return;
						}
						
						if (JSON_OBJECT_META_TYPE.equals(visited.getMetaType()) && !node.isObject()
								|| JSON_ARRAY_META_TYPE.equals(visited.getMetaType()) && !node.isArray()) {
							return;
						}
						
						newCandidates.add(visited.getReferencedDefinition());
					}
				}, definition);
			}
			
			return new SchemaContext(newCandidates);
		}
	}
}
