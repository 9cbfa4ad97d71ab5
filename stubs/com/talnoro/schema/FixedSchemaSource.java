// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;

import java.net.URL;

/**
 * A schema read from a fixed .gsc file: an XML document whose elements are scalar, definition,
 * arrayDefinition (holding assocDef elements, nested for groups) and root, with the element
 * properties as attributes.
 */
public abstract class FixedSchemaSource extends SchemaSource {
    private final SchemaType type;

    protected FixedSchemaSource(SchemaType type) {
        this.type = type;
    }

    public abstract URL getURL();

    public String convertMetaType(String metaInfo) {
        return metaInfo;
    }

    @Override
    public SchemaType getType() {
        return type;
    }

    @Override
    public Schema getSchema() throws Exception {
        Config gsc = SimpleXMLConfig.read(getURL().openStream());
        Schema schema = SchemaElementFactory.createSchema();
        schema.setName(gsc.getString("name"));
        for (Config element : gsc.getChildren()) {
            switch (element.getName()) {
                case "scalar":
                    schema.getScalars().addChild(SchemaElementFactory.createScalar(element.getString("id"), element.getString("name")));
                    break;
                case "root":
                    Root root = SchemaElementFactory.createRoot(element.getString("id"));
                    root.setTitle(element.getString("title"));
                    schema.getRoots().addChild(root);
                    break;
                default:
                    Definition definition = "arrayDefinition".equals(element.getName()) ? SchemaElementFactory.createArrayDefinition() : SchemaElementFactory.createDefinition();
                    read(element, definition);
                    schema.getDefinitions().addChild(definition);
            }
        }
        return schema;
    }

    private void read(Config config, SchemaElement<AssocDef> element) {
        element.setID(config.getString("id"));
        element.setName(config.getString("name"));
        element.setMetaType(convertMetaType(config.getString("metaType")));
        element.setNameFixed(config.getBoolean("nameFixed", false));
        element.setMinChild(Integer.parseInt(config.getString("minChild", "0")));
        element.setMaxChild(Integer.parseInt(config.getString("maxChild", "-1")));
        for (Config child : config.getChildrenCalled("assocDef")) {
            AssocDef assocDef = SchemaElementFactory.createAssocDef();
            read(child, assocDef);
            assocDef.setIDFixed(child.getBoolean("idFixed", false));
            assocDef.setNoEmptyNames(child.getBoolean("noEmptyNames", true));
            assocDef.setMinOccurs(Integer.parseInt(child.getString("minOccurs", "0")));
            assocDef.setMaxOccurs(Integer.parseInt(child.getString("maxOccurs", "-1")));
            element.addChild(assocDef);
        }
    }
}
