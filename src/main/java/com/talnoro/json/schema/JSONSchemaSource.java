package com.talnoro.json.schema;

import com.talnoro.a3.packetiser.PacketPeeker;
import com.talnoro.json.JSONPluginConstants;
import com.talnoro.json.nls.GHMessages;
import com.talnoro.schema.FixedSchemaSource;
import com.talnoro.utils.EclipseUtils;

import java.net.URL;

/**
 * Fixed generic JSON schema. It also acts as a packet peeker that splits a byte stream into single
 * top-level JSON objects.
 */
public class JSONSchemaSource extends FixedSchemaSource implements PacketPeeker {
    private static final String WHITESPACE = " \r\n\t";

    public JSONSchemaSource() {
        super(JSONPluginConstants.JSON_SCHEMA_TYPE);
    }

    @Override
    public URL getURL() {
        return EclipseUtils.findURL("com.talnoro.json", "schemas/GenericJSONSchema.gsc");
    }

    @Override
    public String convertMetaType(String metaInfo) {
        return metaInfo;
    }

    @Override
    public int getNextPacketLength(byte[] bytes) throws IllegalArgumentException {
        // This could trim off more than one leading whitespace - but should be ok.
        int i = 0;

        // Skips spaces, CR, LF and tabs. The returned length still counts them, so "  {}" gives 4.
        while (i < bytes.length && WHITESPACE.indexOf(bytes[i]) != -1){
            i++;
        }

        // Only a '{' can start a packet. An empty or all-whitespace buffer, or any other first
        // byte, falls through to the exception.
        if (i < bytes.length) {
            // If we have a '{'
            if (bytes[i++] == '{') {
                // brace count
                int count = 1;
                boolean inString = false;

                while (i < bytes.length) {

                    if(inString) {
                        if (bytes[i] == '\"') {
                            /*
                             * within strings, assume everything is valid if the double quote is preceded with an
                             * unpaired escape character
                             */
                            int escapes = 0;
                            // Counts the backslashes directly before the quote. An even count,
                            // e.g. \\", means the quote is unescaped and ends the string. The
                            // opening quote stops the scan, so the index stays in range.
                            while (bytes[i - 1 - escapes] == '\\') {
                                escapes++;
                            }

                            if (escapes % 2 == 0) {
                                inString = false;
                            }
                        }
                    } else {
                        // Braces inside strings are never counted, because this branch only runs
                        // outside a string.
                        if (bytes[i] == '\"') {
                            inString = true;
                        } else if (bytes[i] == '{') {
                            // consume all open braces
                            count++;
                        } else if (bytes[i] == '}') {
                            // consume all closing braces
                            if (--count == 0) {
                                // all open have a close, return i+1 since i is
                                // 0 offset.
                                return i + 1;
                            }
                        }
                    }

                    i++;
                }
            }
        }

        // else if we reach end of the buffer, we haven't got it all so throw.
        throw new IllegalArgumentException(GHMessages.JSONSchemaSupport_unableToParseJSON);
    }
}
