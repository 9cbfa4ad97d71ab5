/*
 * Builds one self-contained copy of a JSON schema. inline starts a fresh output tree that is
 * nested under a given JSON pointer and copies the source schema's fields into it.
 * inlineExternalReferences and moveToSubSchemaChildren then walk the source and the output side by
 * side. At each node, a $ref that was already seen is rewritten to the internal pointer recorded
 * for it, and a $ref into an already inlined document is rewritten relative to that document's
 * pointer. Any other $ref has its target's fields copied in its place. Every method shares
 * inlinedReferenceMappings, which each inline call clears, so concurrent calls on one instance
 * would clear each other's map.
 */
package com.talnoro.json.schema;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnoro.utils.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Can be used to inline a JSON schema.
 *
 * During the In lining following is outline
 *
 *  * Internal references are preserved
 *  * External references are replaced with internal references except for
 *    anything that is being inlined. This will result in a single self contained
 *    JSON schema.
 */
public class JSONSchemaInliner {

    /**
     * Used only by createRoot, to create the empty object nodes of the output skeleton.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();
    
    private static final String FRAGMENT_CHAR = "#";
    
    /**
     * Maps absolute reference URIs, which always carry a fragment, to the internal "#pointer" $ref
     * that replaced them. A $ref found here is rewritten, not followed again. This is what stops
     * recursive references from looping.
     */
    private final Map<URI, String> inlinedReferenceMappings = new HashMap<>();

    private final Consumer<JsonNode> modification;

    /**
     * Create a schema inliner.
     */
    public JSONSchemaInliner() {
        // A no-op default, so inlineExternalReferences can call accept without a null check.
        this.modification = (node) -> {};
    }

    /**
     * Create a schema inliner with the given modification functionality on nodes.
     * 
     * @param modification the modification
     */
    public JSONSchemaInliner(Consumer<JsonNode> modification) {
        // Not null-checked: a null consumer throws NullPointerException at the first non-missing
        // node visited.
        this.modification = modification;
    }

    /**
     * Inlines a {@link JSONContext JSON schema context}.
     *
     * @param schemaCtx the schema to inline.
     * @return an inlined schema.
     */
    public JsonNode inline(JSONContext schemaCtx) {
        // An empty pointer places the inlined schema at the root of the output document.
        return inline(schemaCtx, "");
    }

    /**
     * Inlines a {@link JSONContext JSON schema context}.
     *
     * @param schemaCtx the schema to inline.
     * @param newSchemaPath the new location of the context as a JSON pointer eg "/definitions/subSchema".
     * @return an inlined schema.
     */
    public JsonNode inline(JSONContext schemaCtx, String newSchemaPath) {
        JSONContext inlineCtx = createInlineJsonContext(schemaCtx, newSchemaPath);

        // Cleared after createInlineJsonContext, so mappings from an earlier call never leak into
        // this one.
        inlinedReferenceMappings.clear();
        URI rootUri = schemaCtx.asUri();
        // getReference appends "#" to every reference without a fragment, so the root key must
        // take the same form to match. For example, "file:/s/a.json" becomes "file:/s/a.json#".
        if (rootUri.getFragment() == null) {
            // Ensure the root uri has an (empty) fragment
            rootUri = URI.create(schemaCtx.asUri().toASCIIString() + FRAGMENT_CHAR);
        }
        // With newSchemaPath "/definitions/sub", this records "#/definitions/sub", so a later
        // "$ref": "#" back to the source root becomes an internal reference to the new location.
        inlinedReferenceMappings.put(rootUri, FRAGMENT_CHAR + inlineCtx.getPointer());

        // Mutates the output tree in place; nothing is returned from the walk.
        inlineExternalReferences(schemaCtx, inlineCtx);

        return inlineCtx.getCurrentNode();
    }

    /**
     * The output context's URI is the source document's URI with its fragment replaced by
     * newSchemaPath. The source root's fields are then copied to that position.
     */
    private JSONContext createInlineJsonContext(JSONContext schemaCtx, String newSchemaPath) {
        try {
            ObjectNode root = createRoot(newSchemaPath);

            // Point the new context URI to a somewhere under the supplied newSchemaPath
            JSONContext inlineCtx = JSONContext.newContext(
                    schemaCtx.asUri().resolve(new URI(schemaCtx.asUri().getScheme(),
                            schemaCtx.asUri().getSchemeSpecificPart(),
                            newSchemaPath)), root, null);

            // copyFields writes only if the node at the output position is an ObjectNode.
            copyFields(schemaCtx, inlineCtx);
            return inlineCtx;
        } catch (URISyntaxException e) {
            // Only the URI constructor above throws URISyntaxException, so an unusable fragment is
            // reported as a bad argument.
            throw new IllegalArgumentException("Invalid fragment: " + newSchemaPath, e);
        }
    }

    /**
     * Creates one nested empty object per pointer segment. "/definitions/sub" yields
     * {"definitions":{"sub":{}}}, and "" yields {}. Numeric segments such as "/items/0" become
     * object keys, not arrays.
     */
    private ObjectNode createRoot(String newSchemaPath) {
        JsonPointer p = JsonPointer.compile(newSchemaPath);
        ObjectNode root = objectMapper.createObjectNode();
        ObjectNode currNode = root;
        // The loop stops once p is the empty pointer, whose tail is null. So "/a/b" runs twice:
        // first for "a", then for "b".
        while (p.tail() != null) {
            ObjectNode childObject = objectMapper.createObjectNode();
            currNode.set(p.getMatchingProperty(), childObject);
            currNode = childObject;
            p = p.tail();
        }        
        return root;
    }

    /**
     * Recursive step of the walk. Absent keywords arrive as missing nodes, which end the recursion
     * here.
     */
    private void inlineExternalReferences(JSONContext schemaCtx, JSONContext inlinedCtx) {
        if (inlinedCtx.getCurrentNode().isMissingNode()) {
            return;
        }
        // Runs before any $ref handling, so it sees the output node as it stands before a
        // referenced target's fields are copied in.
        modification.accept(inlinedCtx.getCurrentNode());

        URI ref = null;
        try {
            ref = getReference(schemaCtx);
        } catch (URISyntaxException e) {
            // An invalid reference is treated as no reference
        }

        // Not a reference
        if (ref == null) {
            // A plain schema: only its subschemas need visiting.
            moveToSubSchemaChildren(schemaCtx, inlinedCtx);
            return;
        } else if (inlinedReferenceMappings.containsKey(ref)) {
            // Rewriting without descending is what ends recursion on cyclic references.
            updateRefWithInlinedRef(inlinedCtx, ref);
            return;
        }

        // Move context to referenced schema
        schemaCtx = JSONSchemaUtils.resolveReference(schemaCtx);

        // Looks for an already inlined document that contains the target. For example, a key
        // "file:/b.json#/definitions/a" mapped to "#/properties/x" turns the reference
        // "file:/b.json#/definitions/a/properties/c" into "#/properties/x/properties/c".
        Optional<String> subSchemaRef = findInlinedSubSchemaRef(ref);
        if (subSchemaRef.isPresent()) {
            String newRef = subSchemaRef.get();
            if (inlinedCtx.getCurrentNode() instanceof ObjectNode) {
                ((ObjectNode) inlinedCtx.getCurrentNode()).put("$ref", newRef);
            }
            // Records the derived ref, so an identical reference later takes the containsKey path.
            inlinedReferenceMappings.put(ref, newRef);
            // Follows the rewritten $ref, so the walk below continues at the existing inlined copy
            // rather than at this node.
            inlinedCtx = JSONSchemaUtils.resolveReference(inlinedCtx);
        } else {
            // Inline external reference
            inlinedReferenceMappings.put(ref, FRAGMENT_CHAR + inlinedCtx.getPointer().toString());
            // The mapping is recorded just before the copy, so references inside the target that
            // point back to it become internal refs to this node.
            copyFields(schemaCtx, inlinedCtx);
        }

        // Both contexts now sit on the referenced target, so its subschemas are inlined at this
        // output position.
        moveToSubSchemaChildren(schemaCtx, inlinedCtx);
    }

    /**
     * Returns null when there is no $ref. Otherwise it resolves the normalized $ref against the
     * resolution scope and forces a fragment. For example, "other.json" under scope
     * "file:/s/a.json" gives "file:/s/other.json#".
     */
    private URI getReference(JSONContext schemaCtx) throws URISyntaxException {
        JsonNode ref = schemaCtx.getCurrentNode().path("$ref");
        if (ref.isMissingNode()) {
            return null;
        }

        // new URI throws URISyntaxException for malformed text; the caller treats that as no
        // reference.
        URI reference = schemaCtx.getResolutionScope().resolve(new URI(ref.asText()).normalize());
        if (reference.getFragment() == null) {
            reference = URI.create(reference.toASCIIString() + FRAGMENT_CHAR);
        }
        return reference;
    }

    /**
     * Only object nodes can carry a $ref.
     */
    private void updateRefWithInlinedRef(JSONContext inlinedCtx, URI reference) {
        if (inlinedCtx.getCurrentNode() instanceof ObjectNode) {
            ((ObjectNode) inlinedCtx.getCurrentNode()).put("$ref", inlinedReferenceMappings.get(reference));
        }
    }

    /**
     * If several recorded keys contain the reference, HashMap iteration order decides which one
     * findFirst returns.
     */
    private Optional<String> findInlinedSubSchemaRef(URI reference) {
        return inlinedReferenceMappings.keySet().stream().filter(uri -> {
            // Keys from another document never match, whatever their fragments.
            if (!sameDocument(reference, uri)) {
                return false;
            }

            String refFragment = reference.getFragment();
            String inlinedSchemaFragment = uri.getFragment();

            // A key without a fragment covers its whole document.
            if (inlinedSchemaFragment == null) {
                return true;
            } else if (refFragment == null) {
                return false;
            }

            JsonPointer schemaPointer = JsonPointer.compile(inlinedSchemaFragment);
            JsonPointer subSchemaPointer = JsonPointer.compile(refFragment);
            
            // Strips one trailing segment at a time, so "/definitions/a/properties/c" is tried as
            // "/definitions/a/properties", then "/definitions/a", and so on. Because comparison is
            // by segment, "/definitions/ab" does not match "/definitions/a".
            while (subSchemaPointer != null) {
                if (subSchemaPointer.equals(schemaPointer)) {
                    return true;
                }
                subSchemaPointer = subSchemaPointer.head();
            }
            return false;
        }).map((mappingUri) -> {
            String fragment = reference.getFragment() == null ? "" : reference.getFragment();
            // Replaces the matched key's fragment prefix with its mapped internal ref. The quoting
            // makes pointer characters and any "$" or "\" literal.
            return fragment.replaceFirst(Pattern.quote(mappingUri.getFragment()), Matcher.quoteReplacement(inlinedReferenceMappings.get(mappingUri)));
        }).findFirst();
    }

    /**
     * Each keyword is visited under the same name on both sides, so the source and output
     * positions stay aligned throughout the recursion.
     */
    private void moveToSubSchemaChildren(JSONContext schemaCtx, JSONContext inlinedCtx) {
        schemaCtx.moveToChild("properties").forEach((name, propCtx) -> {
            JSONContext inlinePropCtx = inlinedCtx.moveToChild("properties", name);
            inlineExternalReferences(propCtx, inlinePropCtx);
        });

        schemaCtx.moveToChild("patternProperties").forEach((name, ctx) -> {
            JSONContext inlinePropCtx = inlinedCtx.moveToChild("patternProperties", name);
            inlineExternalReferences(ctx, inlinePropCtx);
        });

        schemaCtx.moveToChild("anyOf").forEach((name, ctx) -> {
            JSONContext subSchemaCtx = inlinedCtx.moveToChild("anyOf", name);
            inlineExternalReferences(ctx, subSchemaCtx);
        });

        schemaCtx.moveToChild("allOf").forEach((name, ctx) -> {
            JSONContext subSchemaCtx = inlinedCtx.moveToChild("allOf", name);
            inlineExternalReferences(ctx, subSchemaCtx);
        });

        schemaCtx.moveToChild("oneOf").forEach((name, ctx) -> {
            JSONContext subSchemaCtx = inlinedCtx.moveToChild("oneOf", name);
            inlineExternalReferences(ctx, subSchemaCtx);
        });

        // These keywords hold a single schema; if one is absent, the call returns at once on the
        // missing node.
        inlineExternalReferences(schemaCtx.moveToChild("additionalItems"), inlinedCtx.moveToChild("additionalItems"));
        inlineExternalReferences(schemaCtx.moveToChild("contains"), inlinedCtx.moveToChild("contains"));
        inlineExternalReferences(schemaCtx.moveToChild("additionalProperties"), inlinedCtx.moveToChild("additionalProperties"));

        // "items" is either an array of schemas or one schema, and the output is walked in the
        // matching shape.
        JSONContext items = schemaCtx.moveToChild("items");
        if (items.apply(JsonNode::isArray)) {
            items.forEach((name, ctx) -> {
                JSONContext subSchemaCtx = inlinedCtx.moveToChild("items", name);
                inlineExternalReferences(ctx, subSchemaCtx);
            });
        } else {
            inlineExternalReferences(items, inlinedCtx.moveToChild("items"));
        }
    }

    /**
     * Drops the $ref and copies every source field over the output node. Fields with the same name
     * are overwritten, and other existing fields are kept. The deep copy keeps the output from
     * sharing nodes with the source. A non-object source node throws ClassCastException.
     */
    private void copyFields(JSONContext schemaCtx, JSONContext inlinedCtx) {
        if (inlinedCtx.getCurrentNode() instanceof ObjectNode) {
            ObjectNode node = (ObjectNode) inlinedCtx.getCurrentNode();
            node.remove("$ref");
            node.setAll(((ObjectNode) schemaCtx.getCurrentNode()).deepCopy());
        }
    }

    /**
     * Compares scheme and scheme-specific part only, so URIs differing only in fragment count as
     * the same document.
     */
    private boolean sameDocument(URI schemaUri, URI otherSchemaUri) {
        if (!StringUtils.equals(schemaUri.getScheme(), otherSchemaUri.getScheme())) {
            return false;
        }
        return Objects.equals(schemaUri.getSchemeSpecificPart(), otherSchemaUri.getSchemeSpecificPart());
    }

}
