package com.talnoro.json.content;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talnoro.a3.a3utils.contentrecognition.api.ContentRecognition;

import java.io.IOException;

/**
 * Recognises a message body as JSON when it is one whole JSON object or array.
 */
public class JSONContentRecognition implements ContentRecognition {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public boolean recognises(String content) {
        if (content == null) {
            return false;
        }
        String text = content.trim();
        if (!text.startsWith("{") && !text.startsWith("[")) {
            return false;
        }
        try {
            MAPPER.readTree(text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
