package com.talnoro.json.schema;

import com.fasterxml.jackson.core.JsonPointer;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Definition;
import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElementFactory;
import com.talnoro.utils.StringUtils;

/**
 * A wrapper class for the root of a processing schema
 */
public class JSONSchemaRoot {

    public static final String PROCESSING_ROOT_CONFIG = "processingRoot";

    private static final String TITLE = "title";
    private static final String POINTER = "pointer";
    private static final String ID = "id";
    private static final String TYPE = "type";

    private final JsonPointer pointer;
    private final boolean isContainer;
    private final String titleOverride;
    private final String idOverride;

    /**
     * Simple enumeration defining how to generate a JSON root.
     *
     */
    private enum RootType {
        /**
         * Create a root that is a container eg roots for JSON objects and arrays.
         */
        CONTAINER,
        /**
         * Create a root that is a leaf eg roots for all JSON types except objects and arrays.
         */
        LEAF
    }

    /**
     * Constructor
     * 
     * @param pointer
     *            The JSON pointer of the object which is the root
     */
    public JSONSchemaRoot(JsonPointer pointer) {
        // No title or id override, and not a container.
        this(pointer, null, null, false);
    }

    /**
     * Constructor
     * 
     * @param pointer
     *            The JSON pointer of the object which is the root
     * @param isContainer
     *            Whether the root definition is a container
     */
    public JSONSchemaRoot(JsonPointer pointer, boolean isContainer) {
        this(pointer, null, null, isContainer);
    }

    /**
     * Constructor
     * 
     * @param pointer
     *            The JSON pointer of the object which should be a processing schema root
     * @param titleOverride
     *            The value to use as the name of the top level element for the end point. If null, the name is derived automatically from the JSON
     */
    public JSONSchemaRoot(JsonPointer pointer, String titleOverride, String idOverride) {
        this(pointer, titleOverride, idOverride, false);
    }

    /**
     * Constructor
     * 
     * @param pointer
     *            The JSON pointer of the object which should be a processing schema root
     * @param titleOverride
     *            The value to use as the name of the top level element for the end point. If null, the name is derived automatically from the JSON
     * @param isContainer
     *            Whether the root definition is a container
     */
    private JSONSchemaRoot(JsonPointer pointer, String titleOverride, String idOverride, boolean isContainer) {
        this.pointer = pointer;
        this.titleOverride = titleOverride;
        this.idOverride = idOverride;
        this.isContainer = isContainer;
    }

    public JsonPointer getPointer() {
        return pointer;
    }

    boolean isContainer() {
        return isContainer;
    }

    /**
     * Create the corresponding root definitions within the schema
     * 
     * @param schema
     *            The schema to add the roots to
     * @param ad
     *            The root AssocDef
     */
    void createRoots(Schema schema, AssocDef ad) {
        // currently only Object/Array roots contain more than one root.
        if (ad.isContainer()) {
            // Both an Object and an Array choice would receive the same title when their names
            // match or a title override applies, so the metatype is appended to tell them apart.
            boolean isAmbiguousType = isAmbiguousType(ad);

            // Scalar choices never get roots.
            for (AssocDef choice : ad) {
                //Not all choices should be attached to a root. Only attach ones we expect.
                if (isJSONContainer(choice)) {
                    createRoot(schema, choice, isAmbiguousType);
                }
            }
        } else {
            if (isJSONContainer(ad)) {
                createRoot(schema, ad, false);
            }
        }
    }

    /**
     * Checks whether the given AssocDef represents an association where we have more than one possible type, and they have the same name, in which case we need to further disambiguate them in
     * the resulting root(s)
     * 
     * @param ad
     *            An AssocDef
     * @return True if it represents an ambiguous association, false otherwise
     */
    private boolean isAmbiguousType(AssocDef ad) {
        AssocDef object = ad.getChildByMetaType("Object");
        AssocDef array = ad.getChildByMetaType("Array");

        if (object != null && array != null && (StringUtils.equals(object.getName(), array.getName()) || titleOverride != null)) {
            return true;
        }

        return false;
    }

    /**
     * Create the corresponding root definition within the schema
     * 
     * @param schema
     *            The schema to add the root to
     * @param ad
     *            An AssocDef for a root
     * @param isAmbiguousType
     *            If more than one root is being created and they have the same name, the type is appended in brackets (e.g. object[Object], object[Array])
     */
    private void createRoot(Schema schema, AssocDef ad, boolean isAmbiguousType) {

        // Looked up by the AssocDef's id, which must match the id used when the definition was
        // added, for example "foo[Object]".
        Definition definition = (Definition) schema.getDefinitions().getChild(ad.getID());

        // Cloned so the original definition stays under its own id; idOverride "order" for an
        // Array gives "order[Array]".
        if (idOverride != null) {
            definition = definition.clone();
            definition.setID(idOverride + "[" + ad.getMetaType() + "]");
            schema.getDefinitions().addChild(definition);
        }

        Root root = SchemaElementFactory.createRoot(definition.getID());

        // With isAmbiguousType a title "item" becomes "item[Object]" or "item[Array]".
        String title = titleOverride != null ? titleOverride : ad.getName();
        if (isAmbiguousType) {
            title = title + "[" + ad.getMetaType() + "]";
        }
        root.setTitle(title);

        schema.getRoots().addChild(root);
    }

    /**
     * Gets whether the given AssocDef represents a scalar or JSON container
     * 
     * @param ad
     *            An AssocDef to check
     * @return True if it represents a JSON container, false otherwise
     */
    private boolean isJSONContainer(AssocDef ad) {
        if (!"Object".equals(ad.getMetaType()) && !"Array".equals(ad.getMetaType())) {
            return false;
        }

        return true;
    }

    /**
     * Loads JSON schema root configuration created by {@link #save(JSONSchemaRoot)}
     * 
     * @param config
     *            The configuration to load.
     * @return Returns an instance of {@link JSONSchemaRoot}.
     */
    public static JSONSchemaRoot create(Config config) {
        String id = config.getString(ID);
        String pointer = config.getString(POINTER);
        String title = config.getString(TITLE);
        // A missing type reads back as LEAF, matching save, which writes TYPE only for containers.
        RootType type = config.getEnum(RootType.class, TYPE, RootType.LEAF);

        return new JSONSchemaRoot(JsonPointer.compile(pointer), title, id, type == RootType.CONTAINER);
    }


    /**
     * Saves JSON schema root configuration.
     * @param root The root configuration to create a config form.
     * @return the config which can be saved.
     */
    public static Config save(JSONSchemaRoot root) {
        Config config = new SimpleXMLConfig(PROCESSING_ROOT_CONFIG);
        config.set(ID, root.idOverride);
        config.set(TITLE, root.titleOverride);
        config.set(POINTER, root.getPointer().toString());
        // Leaf roots write no TYPE; create reads its absence as LEAF.
        if (root.isContainer()) {
            config.set(TYPE, RootType.CONTAINER);
        }
        return config;
    }
}
