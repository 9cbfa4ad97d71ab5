// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.ghTester.editableresources.extensions;

import com.talnoro.ghTester.schema.SchemaSourceDefinitionLocationRecognition;
import com.talnoro.ghTester.schema.gui.SimpleSchemaSourceDefinition;
import com.talnoro.schema.SchemaTypeDescriptor;

public class EditableResourcePlugin {
    public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.editableresources";

    private final SimpleSchemaSourceDefinition definition;
    private final SchemaTypeDescriptor descriptor;
    private final String fileExtension;
    private final SchemaSourceDefinitionLocationRecognition locationRecognition;

    private EditableResourcePlugin(SimpleSchemaSourceDefinition definition, SchemaTypeDescriptor descriptor, String fileExtension,
            SchemaSourceDefinitionLocationRecognition locationRecognition) {
        this.definition = definition;
        this.descriptor = descriptor;
        this.fileExtension = fileExtension;
        this.locationRecognition = locationRecognition;
    }

    public static EditableResourcePlugin createPluginSchema(SimpleSchemaSourceDefinition definition, SchemaTypeDescriptor descriptor,
            String fileExtension, SchemaSourceDefinitionLocationRecognition locationRecognition) {
        return new EditableResourcePlugin(definition, descriptor, fileExtension, locationRecognition);
    }

    public SchemaSourceDefinitionLocationRecognition getLocationRecognition() {
        return locationRecognition;
    }

    @Override
    public String toString() {
        return definition + " (." + fileExtension + "): " + descriptor;
    }
}
