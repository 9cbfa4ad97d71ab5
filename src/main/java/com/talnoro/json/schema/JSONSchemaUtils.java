package com.talnoro.json.schema;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class JSONSchemaUtils {

    /**
     * Order of the types used when "type" is absent or unusable. Both lists leave out NULL and
     * differ only in whether OBJECT or ARRAY comes first.
     */
    private static final List<SimpleType> OBJECT_FIRST_ANY_TYPES = ImmutableList.of(
        SimpleType.OBJECT, SimpleType.ARRAY, SimpleType.BOOLEAN, SimpleType.INTEGER, SimpleType.NUMBER, SimpleType.STRING
    );

    private static final List<SimpleType> ARRAY_FIRST_ANY_TYPES = ImmutableList.of(
        SimpleType.ARRAY, SimpleType.OBJECT, SimpleType.BOOLEAN, SimpleType.INTEGER, SimpleType.NUMBER, SimpleType.STRING
    );

    private JSONSchemaUtils() {
    }

    private static boolean contextNodeExists(JSONContext newContext) {
        return !newContext.getCurrentNode().isMissingNode();
    }

    public static JSONContext resolveReference(JSONContext context) {
        return resolveReference(context, new ArrayList<String>(), c -> {});
    }
    public static JSONContext resolveReference(JSONContext context, List<String> warnings) {
        return resolveReference(context, warnings, c -> {});
    }

    public static JSONContext resolveReference(JSONContext context, List<String> warnings, Consumer<JSONContext> callback) {
        // complex recursion detection prevents stack overflows involving two or more schemas that refer to each other.
        Set<URI> seen = new HashSet<>();
        // The start URI is seeded, so a chain that leads back to it stops there.
        seen.add(context.asUri());

        return resolveReference(context, seen, warnings, callback);
    }

    private static JSONContext resolveReference(JSONContext context, Set<URI> seen, List<String> warnings, Consumer<JSONContext> callback) {
        // The callback sees every context along the chain, including the start.
        callback.accept(context);

        JsonNode ref = context.getCurrentNode().path("$ref");

        if (ref.isMissingNode()) {
            return context;
        } else {
            URI uri;
            try {
                // The reference is normalized and resolved against the current resolution scope. A
                // malformed one adds a warning and leaves the context where it is.
                uri = context.getResolutionScope().resolve(new URI(ref.asText()).normalize());
            } catch (URISyntaxException e) {
                warnings.add(e.getMessage());
                return context;
            }

            // A URI already visited ends the chain at the last context reached, which stops cycles
            // across documents.
            if (seen.contains(uri)) {
                return context;
            }

            seen.add(uri);

            String fragment = uri.getFragment();

            // An absolute URI loads that document; a load failure adds a warning and returns the
            // current context.
            if (uri.isAbsolute()) {
                // in the case of a non-fragment identifier, we assume that it points to a root document node, which represents the full json schema

                JSONContext newContext;

                try {
                    newContext = context.withRoot(uri);
                } catch (IOException e) {
                    warnings.add(e.getMessage());
                    return context;
                }

                if (contextNodeExists(newContext)) {
                    return resolveReference(newContext, seen, warnings, callback);
                }
            } else if (uri.toString().startsWith("#")) {

                // A fragment-only reference moves within the current document.
                JSONContext newContext = context.moveTo(JsonPointer.compile(fragment));

                if (contextNodeExists(newContext)) {
                    /*
                    * A reference pointing to the parent will cause artificial recursion. for example: "property": {
                    * "$ref": "#" }. As we are always passing from child to parent in these causes, we can say that we
                    * will have achieved the requested recursion if the reference points to itself.
                    */

                    if (!seen.contains(newContext.asUri())) {
                        return resolveReference(newContext, seen, warnings, callback);
                    } else {
                        // This context has already been dereferenced once before, so it is only set as the current one here.
                        return newContext;
                    }
                }
            }

            // Reached when the target node is missing or the reference is neither absolute nor
            // fragment-only.
            warnings.add(MessageFormat.format("Failed to retreive a JSON value from the reference ''{0}''", ref.asText()));
            return context;
        }
    }

    public static List<SimpleType> getType(JsonNode schemaNode) {
        return getType(schemaNode, new ArrayList<String>());
    }

    /**
     * A missing "type" allows every type. An array keeps only known names, and each unknown name
     * adds a warning.
     */
    public static List<SimpleType> getType(JsonNode schemaNode, Collection<String> warnings) {
        JsonNode typeNode = schemaNode.path("type");

        if (typeNode.isMissingNode()) {
            // missing node indicates any type is allowed

            return getAnyTypes(schemaNode);
        }

        if (typeNode.isArray()) {
            List<SimpleType> types = getKnownTypes(typeNode, warnings);

            if (!types.isEmpty()) {
                // drop null when string is also allowed, e.g. type: ["string","null"]
                if (types.contains(SimpleType.STRING)) {
                    // Only NULL is dropped, and only with STRING present: ["string","null"]
                    // becomes [STRING].
                    types.remove(SimpleType.NULL);
                }
                return types;
            }
        } else {
            SimpleType type = SimpleType.fromString(typeNode.asText());
            if (type != null) {
                return Collections.singletonList(type);
            } else {
                warnings.add(MessageFormat.format("Unknown json type {0}", typeNode.asText()));
            }
        }

        // Used for an array with no known names or for an unknown single type: any type, in the
        // order the schema's shape gives, as for a missing type.
        return getAnyTypes(schemaNode);
    }

    private static List<SimpleType> getAnyTypes(JsonNode schemaNode) {
        // Object first unless "items" is present without "properties". For example, {"items":{}}
        // puts ARRAY first.
        if (schemaNode.has("properties") || !schemaNode.has("items")) {
            return OBJECT_FIRST_ANY_TYPES;
        }
        return ARRAY_FIRST_ANY_TYPES;
    }

    private static List<SimpleType> getKnownTypes(JsonNode typeNode, Collection<String> warnings) {
        List<SimpleType> types = new ArrayList<>();
        for (JsonNode item : typeNode) {
            SimpleType type = SimpleType.fromString(item.asText());
            if (type != null) {
                types.add(type);
            } else {
                warnings.add(MessageFormat.format("Unknown json type {0}", item.asText()));
            }
        }
        return types;
    }

    /**
     * Appends each segment after escaping "~" and "/". "~" must be replaced first, or the "~1"
     * made from "/" would become "~01". For example, "a/b" is appended as "/a~1b". A null array
     * returns the pointer unchanged.
     */
    public static JsonPointer pointer(JsonPointer pointer, String... child) {
        if (child == null) {
            return pointer;
        }

        for (int i = 0; i < child.length; i++) {
            String segment = child[i].replace("~", "~0").replace("/", "~1");
            pointer = JsonPointer.compile(pointer + "/" + segment);
        }

        return pointer;
    }

}
