// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.nodeformatters.api;

import com.talnoro.schema.SchemaTypeDescriptor;
import com.talnoro.type.Type;

/** A message format: the content recognition and the field expander that handle it. */
public class NodeFormatterFeature {
    public static final String EXTENSION_POINT_ID = "com.talnoro.a3.nodeformatter";

    public enum RetainDataModifier {
        CANONICAL
    }

    private final String id;
    private final String contentRecognitionId;
    private final String fieldExpanderId;

    public NodeFormatterFeature(String id, SchemaTypeDescriptor descriptor, Object encoder, String contentRecognitionId, String fieldExpanderId,
            Object decoder, Object validator, RetainDataModifier retainData, Type coreType, Type[] otherTypes) {
        this.id = id;
        this.contentRecognitionId = contentRecognitionId;
        this.fieldExpanderId = fieldExpanderId;
    }

    public String getId() {
        return id;
    }

    public String getContentRecognitionId() {
        return contentRecognitionId;
    }

    public String getFieldExpanderId() {
        return fieldExpanderId;
    }
}
