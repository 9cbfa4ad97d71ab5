/*
 * Checks that Host.load yields the plug-in's description, the eight extensions by id with the type
 * each one must implement, null for an unknown or null id, and the seven declared classes with
 * JSONPath held under its function name.
 */
package com.talnoro.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.talnoro.a3.a3utils.contentrecognition.api.ContentRecognitionPlugin;
import com.talnoro.a3.a3utils.fieldexpander.api.FieldExpanderPlugin;
import com.talnoro.a3.a3utils.nodeformatters.api.NodeFormatterFeature;
import com.talnoro.ghTester.applicationmodel.extensions.ApplicationModelPlugin;
import com.talnoro.ghTester.domainmodel.extensions.DomainModelLogicalItemPlugin;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.json.nls.GHMessages;
import com.talnoro.json.schema.JSONSchemaSource;
import com.talnoro.schema.SchemaTypePlugin;

import example.Host;

import org.junit.jupiter.api.Test;

class JSONPluginTest {

    @Test
    void hostLoadsEveryExtensionAndEveryDeclaredClass() throws Exception {
        Host host = Host.load();
        assertEquals(GHMessages.JSONPluginConstants_jasonSupport, host.plugin.getDescription());
        // The count pins the extension set exactly, so adding or removing an extension fails here
        // as well as in the lookups below.
        assertEquals(8, host.extensions.size());
        assertInstanceOf(NodeFormatterFeature.class, host.extensions.get("JSON.nodeformatter"));
        assertInstanceOf(JSONSchemaSource.class, host.extensions.get("JSON.schemasource"));
        assertInstanceOf(FieldExpanderPlugin.class, host.extensions.get("JSON.fieldexpander"));
        assertInstanceOf(ContentRecognitionPlugin.class, host.extensions.get("JSON.contentrecognition"));
        assertInstanceOf(EditableResourcePlugin.class, host.extensions.get("JSONSchema.resource"));
        assertInstanceOf(SchemaTypePlugin.class, host.extensions.get("JSONSchema.schematype"));
        assertInstanceOf(ApplicationModelPlugin.class, host.extensions.get("JSONSchema.item"));
        assertInstanceOf(DomainModelLogicalItemPlugin.class, host.extensions.get("JSONSchema.logical"));
        // getInstance gives null, not an exception, for an id it does not know and for a null id.
        assertNull(host.plugin.getInstance("JSON.unknown"));
        assertNull(host.plugin.getInstance(null));
        // Functions are keyed by name, so JSONPath is found under "JSONPath" rather than under the
        // functions extension point.
        assertEquals(7, host.declared.size());
        assertInstanceOf(JSONPath.class, host.declared.get("JSONPath"));
    }
}
