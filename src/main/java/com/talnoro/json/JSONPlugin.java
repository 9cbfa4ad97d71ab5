/*
 * Registers the JSON support extensions with the plugin framework and builds each one on demand.
 * The static block fills a fixed list of eight pairs of extension point and id, getExtensions
 * hands out that list, and getInstance maps each id back to a new object. Four of the ids come
 * from JSONPluginConstants and four are "JSONSchema." string literals, so an id added to the list
 * needs a matching branch in getInstance, or null comes back for it.
 */
package com.talnoro.json;

import com.talnoro.a3.a3utils.contentrecognition.api.ContentRecognitionPlugin;
import com.talnoro.a3.a3utils.fieldexpander.api.FieldExpanderPlugin;
import com.talnoro.a3.a3utils.nodeformatters.api.NodeFormatterFeature;
import com.talnoro.a3.plugins.A3Extension;
import com.talnoro.a3.plugins.A3Plugin;
import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;
import com.talnoro.ghTester.applicationmodel.extensions.ApplicationModelPlugin;
import com.talnoro.ghTester.domainmodel.extensions.DomainModelLogicalItemPlugin;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.schema.SchemaSourceDefinitionLocationRecognition;
import com.talnoro.ghTester.schema.gui.SimpleSchemaSourceDefinition;
import com.talnoro.json.content.JSONContentRecognition;
import com.talnoro.json.expander.JSONFieldExpanderFactory;
import com.talnoro.json.nls.GHMessages;
import com.talnoro.json.schema.JSONSchemaSchemaSource;
import com.talnoro.json.schema.JSONSchemaSchemaSourceTemplate;
import com.talnoro.json.schema.JSONSchemaSource;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.SchemaTypeDescriptor;
import com.talnoro.schema.SchemaTypePlugin;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

import java.util.ArrayList;

public class JSONPlugin extends A3Plugin {

    /**
     * Shared by every instance and filled once when the class is loaded, and getExtensions returns
     * this same list rather than a copy.
     */
    private static ArrayList<A3Extension> m_extensions = null;

    static {
        if (m_extensions == null) {
            m_extensions = new ArrayList<A3Extension>();

            // These four ids are the same constants that getInstance tests, so renaming a constant
            // keeps the list and the lookup in step.
            m_extensions.add(new A3Extension(NodeFormatterFeature.EXTENSION_POINT_ID, JSONPluginConstants.JSON_PLUGIN_NODEFORMATTER));
            m_extensions.add(new A3Extension(SchemaSource.EXTENSION_POINT_ID, JSONPluginConstants.JSON_PLUGIN_SCHEMASOURCE));
            m_extensions.add(new A3Extension(FieldExpanderPlugin.EXTENSION_POINT_ID, JSONPluginConstants.JSON_PLUGIN_FIELDEXPANDER));
            m_extensions.add(new A3Extension(ContentRecognitionPlugin.EXTENSION_POINT_ID, JSONPluginConstants.JSON_PLUGIN_CONTENTRECOGNITION));

            // These ids are string literals that are repeated in getInstance, so they must be
            // changed in both places together.
            m_extensions.add(new A3Extension(EditableResourcePlugin.EXTENSION_POINT_ID, "JSONSchema.resource"));
            m_extensions.add(new A3Extension(SchemaTypePlugin.EXTENSION_POINT_ID, "JSONSchema.schematype"));
            m_extensions.add(new A3Extension(ApplicationModelPlugin.EXTENSION_POINT_ID, "JSONSchema.item"));
            m_extensions.add(new A3Extension(DomainModelLogicalItemPlugin.EXTENSION_POINT_ID, "JSONSchema.logical"));
        }
    }

    @Override
    public String getDescription() {
        return JSONPluginConstants.PLUGIN_DESCRIPTION;
    }

    @Override
    public Iterable<A3Extension> getExtensions() {
        return m_extensions;
    }

    @Override
    public Object getInstance(final String extensionID) {
        // Null and unrecognised ids both give null, and each recognised id builds a new object on
        // every call.
        if (extensionID == null) {
            return null;
        }
        if (extensionID.equals(JSONPluginConstants.JSON_PLUGIN_NODEFORMATTER)) {
            // The formatter names the content recognition and field expander extensions by their
            // ids, which links it to those two registered entries, and it passes
            // RetainDataModifier.CANONICAL along with the string native type.
            return new NodeFormatterFeature(JSONPluginConstants.JSON_PLUGIN_NODEFORMATTER,
                    new SchemaTypeDescriptor(JSONPluginConstants.JSON_META_INFO, JSONPluginConstants.JSON_PLUGIN_IMAGE_PATH,
                            GHMessages.JSONPlugin_useThisCreateJasonBasedMsg, SchemaTypeDescriptor.SchemaCategory.Web), null, JSONPluginConstants.JSON_PLUGIN_CONTENTRECOGNITION,
                    JSONPluginConstants.JSON_PLUGIN_FIELDEXPANDER, null, null, NodeFormatterFeature.RetainDataModifier.CANONICAL, NativeTypes.STRING.getInstance(), new Type[0]);
        }
        if (extensionID.equals(JSONPluginConstants.JSON_PLUGIN_FIELDEXPANDER)) {
            // The field expander is bound to the plain JSON schema type from JSONPluginConstants.
            return new FieldExpanderPlugin(JSONPluginConstants.JSON_PLUGIN_FIELDEXPANDER, new JSONFieldExpanderFactory(), JSONPluginConstants.JSON_SCHEMA_TYPE);
        }
        if (extensionID.equals(JSONPluginConstants.JSON_PLUGIN_CONTENTRECOGNITION)) {
            return new ContentRecognitionPlugin(new JSONContentRecognition());
        }
        if (extensionID.equals(JSONPluginConstants.JSON_PLUGIN_SCHEMASOURCE)) {
            return new JSONSchemaSource();
        }
        if (extensionID.equals("JSONSchema.resource")) {
            // "jsonschema_schema" is the shared resource type id, and the same literal is given to
            // the application model and logical item plugins below.
            final SimpleSchemaSourceDefinition resourceFactory = new SimpleSchemaSourceDefinition("jsonschema_schema", new JSONSchemaSchemaSourceTemplate());
            final SchemaSourceDefinitionLocationRecognition locationRecognition =
                    new SchemaSourceDefinitionLocationRecognition(resourceFactory, JSONSchemaSchemaSource.JSON_SCHEMA_FILE_EXTENSIONS);
            return EditableResourcePlugin.createPluginSchema(resourceFactory, new SchemaTypeDescriptor("JSON Schema", JSONPluginConstants.JSON_PLUGIN_IMAGE_PATH, GHMessages.JSONPlugin_JSONSchemaDescription1,
                    SchemaTypeDescriptor.SchemaCategory.Web), "jss", locationRecognition);
        }
        if (extensionID.equals("JSONSchema.schematype")) {
            // superType makes the JSON Schema schema type a subtype of the plain JSON schema type.
            return new SchemaTypePlugin(JSONSchemaSchemaSource.SCHEMA_TYPE, new SchemaTypeDescriptor("JSON Schema", JSONPluginConstants.JSON_PLUGIN_IMAGE_PATH, GHMessages.JSONPlugin_JSONSchemaDescription2,
                    SchemaTypeDescriptor.SchemaCategory.Web), true, null).superType(JSONPluginConstants.JSON_SCHEMA_TYPE);
        }
        if (extensionID.equals("JSONSchema.item")) {
            return new ApplicationModelPlugin("jsonschema_schema", ApplicationModelRoot.LOGICAL);
        }
        if (extensionID.equals("JSONSchema.logical")) {
            return new DomainModelLogicalItemPlugin("jsonschema_schema");
        }
        return null;
    }
}
