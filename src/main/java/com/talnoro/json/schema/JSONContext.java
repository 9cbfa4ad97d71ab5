package com.talnoro.json.schema;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.talnoro.json.nls.GHMessages;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.StreamHandler;
import com.talnoro.schema.URIStreamResolver;
import com.talnoro.schema.cache.HandlingStreamResolver;
import com.talnoro.schema.cache.StreamResolver;
import com.google.common.base.Preconditions;
import com.ibm.greenhat.logging.Level;
import com.ibm.greenhat.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;

/**
 * Encapsulates the parsing context passed through the recursive call stack for JSONSchema transformation.
 * <p>
 * The document and base URI are kept together with a node pointer to track location.
 */
public class JSONContext {
    
    public static JSONContext newContext(URI uri) throws IOException {
        return new JSONContext(new URIStreamResolver()).withRoot(uri);
    }

    public static JSONContext newContext(URI uri, StreamResolver resolver) throws IOException {
        return new JSONContext(resolver).withRoot(uri);
    }

    public static JSONContext newContext(URI uri, JsonNode root, StreamResolver resolver) {
        return new JSONContext(resolver).withRoot(uri, root);
    }

    public static JSONContext newContext(URI uri, String json, StreamResolver resolver) throws IOException {
        return new JSONContext(resolver).withRoot(uri, json);
    }
    
    
    private final HandlingStreamResolver resolver;
    private final URI baseUri;
    private final JsonPointer pointer;
    private final Map<URI, JsonNode> schemaCache;
    private final Map<URI, AssocDef> cachedResults;
    
    /**
     * New empty context with no URI
     * @param resolver
     */
    JSONContext(StreamResolver resolver) {
      // The empty context caches MissingNode under the empty URI, so getRoot() returns MissingNode
      // rather than null until withRoot is called.
      this(new HandlingStreamResolver(resolver),
          MissingNode.getInstance(),
          URI.create(""),
          JsonPointer.empty(),
          new HashMap<>(),
          new HashMap<>());
    }
    
    /**
     * All contexts derived from one another share the same two maps, so documents and results
     * cached through one context are seen by every other. Note that cachedResults comes before
     * schemaCache here, the reverse of the field order.
     */
    private JSONContext(HandlingStreamResolver resolver, JsonNode root, URI baseUri, JsonPointer pointer, Map<URI, AssocDef> cachedResults, Map<URI, JsonNode> schemaCache) {
      this.resolver = Preconditions.checkNotNull(resolver);
      this.baseUri = baseUri;
      this.pointer = pointer;
      this.cachedResults = cachedResults;
      this.schemaCache = schemaCache;
      // Always (re)registers the root under its base URI, so a context built with an explicit root
      // replaces any document already cached for that base.
      this.schemaCache.put(baseUri, root);
    }
    
    public JsonNode getRoot() {
      return schemaCache.get(baseUri);
    }

    /**
     * Returns the document base URI without a pointer fragment.
     */
    public URI getBaseUri() {
      return baseUri;
    }
    
    /**
     * $ref can be affected by ids in some versions.
     * 
     * @return the scope which should be used for resolving reference uris
     */
    public URI getResolutionScope() {
      URI scope = baseUri;
      JsonPointer p = pointer;
      JsonNode node = getRoot();
      while (p != null) {
        JsonNode idNode = node.path(JSONSchemaConstants.ID);
        if (idNode.isTextual()) {
          scope = scope.resolve(URI.create(idNode.asText()));
        }
        node = node.isArray() ? node.path(p.getMatchingIndex()) : node.path(p.getMatchingProperty());
        p = p.tail();
      }
      return scope;
    }

    /**
     * @return the pointer fragment which points to the current node
     */
    public JsonPointer getPointer() {
      return pointer;
    }
    
    /**
     * @return the node which this context points to
     */
    public JsonNode getCurrentNode() {
      return getRoot().at(pointer);
    }
    
    /**
     * @return the URI of the current pointer position
     */
    public URI asUri() {
      if (JsonPointer.empty().equals(pointer)) {
        return baseUri;
      }
      String fragment = pointer.toString();
      // The three-argument constructor quotes characters that are illegal in a fragment but leaves
      // "/" alone. Example: pointer "/definitions/a b" on file:/s.json gives
      // file:/s.json#/definitions/a%20b.
      try {
          // URI constructor which escapes the fragment without escaping the separators
          return baseUri.resolve(new URI(null, null, fragment));
      } catch (URISyntaxException e) {
          LoggerFactory.getLogger(getClass()).log(
              Level.ERROR, e, 
              MessageFormat.format(GHMessages.JSONContext_asUriErrorMessage, fragment));
          return baseUri.resolve("#" + fragment);
      }
    }
    
    /**
     * Results are keyed by base URI plus pointer, so the same node reached through the same
     * document shares one cached result.
     */
    public AssocDef getCachedProcessingResult() {
      return cachedResults.get(asUri());
    }
    
    public void setCachedProcessingResults(AssocDef ad) {
      cachedResults.put(asUri(), ad);
    }

    /**
     * Returns a new {@link JSONContext} for the given URI, loading the base document
     * if it is not already cached.
     * 
     * @throws IOException
     */
    public JSONContext withRoot(URI uri) throws IOException {
         // The fragment is stripped so that one cached document serves every pointer into it; the
         // pointer is taken from the fragment separately.
         URI base = removeFragment(uri);
         JsonNode root = this.schemaCache.get(base);
         if (root == null) {
            root = this.resolver.open(base, JSON_NODE_HANDLER);
         } 
        return new JSONContext(resolver, root, base, getJsonPointer(uri), cachedResults, schemaCache);
    }
    
    /**
     * Returns a new {@link JSONContext} with the supplied base uri and root
     * node. Uses the fragment from the provided URI to pick the sub node to
     * parse.
     */
    public JSONContext withRoot(URI uri, JsonNode root) {
        // Replaces any cached document for this base with the given root.
        return new JSONContext(resolver, root, removeFragment(uri), getJsonPointer(uri), cachedResults, schemaCache);
    }
    

    /**
     * Returns a new {@link JSONContext} with the supplied base uri and a root
     * node parsed from the given text. Uses the fragment from the provided URI
     * to pick the sub node to parse.
     * 
     * @throws IOException 
     */
    public JSONContext withRoot(URI uri, String json) throws IOException {
        // The string is encoded as UTF-8 so that readFromStream's default decoding round-trips it.
        return withRoot(uri, readFromStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))));
    }
    
    /**
     * Returns a new {@link JSONContext} with the same base uri and root node.
     * Changes the current pointer.
     */
    public JSONContext moveTo(JsonPointer pointer) {
        // The pointer is absolute from the root, not relative to the current pointer.
        return new JSONContext(resolver, getRoot(), baseUri, pointer, cachedResults, schemaCache);
    }
    
    /**
     * Returns a new {@link JSONContext} with the same base uri and root node.
     * Changes the current pointer to be the child of the current pointer with
     * the given name.
     */
    public JSONContext moveToChild(String... childPropertyName) {
        return new JSONContext(resolver, getRoot(), baseUri, JSONSchemaUtils.pointer(pointer, childPropertyName), cachedResults, schemaCache);
    }
    
    /**
     * Returns a new {@link JSONContext} with the same base uri and root node.
     * Moves the pointer one node up the tree.
     */
    public JSONContext moveToParent() {
        return moveTo(getPointer().head());
    }
    
    /**
     * Returns a view of the given function applied to the current node
     */
    public <R> R apply(Function<JsonNode, R> function) {
      return function.apply(getCurrentNode());
    }
    
    /**
     * Iterates through the current nodes children where the consumer receives
     * the node name and a context moved to that node.
     * 
     * <p> The children are visited in the natural order of the underlying document.
     */
    public void forEach(BiConsumer<String, JSONContext> action) {
      Preconditions.checkNotNull(action);
      // Arrays yield index names "0", "1", and so on. Scalars and missing nodes have no field
      // names, so the action is never called for them.
      if (getCurrentNode().isArray()) {
        for (int i = 0; i < getCurrentNode().size(); i++) {
          String name = Integer.toString(i);
          action.accept(name, moveToChild(name));
        }
      } else {
        getCurrentNode().fieldNames().forEachRemaining((String name) -> {
          action.accept(name, moveToChild(name));
        });
      }
    }
    
    /**
     * Iterates through the current nodes children where the consumer receives
     * a context moved to that node.
     * 
     * <p> The children are visited in the natural order of the underlying document.
     */
    public void forEach(Consumer<JSONContext> action) {
      Preconditions.checkNotNull(action);
      if (getCurrentNode().isArray()) { 
        for (int i = 0; i < getCurrentNode().size(); i++) {
            action.accept(moveToChild(Integer.toString(i)));
          }
      } else {
        getCurrentNode().fieldNames().forEachRemaining((String name) -> {
          action.accept(moveToChild(name));
        });
      }
    }
    
    /**
     * Includes the whole root document, so the output can be large.
     */
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("TransformationContext [\npointer=");
      builder.append(pointer);
      builder.append(",\nbaseUri=");
      builder.append(baseUri);
      builder.append(",\ncachedResults=");
      builder.append(cachedResults);
      builder.append(",\ngetCurrentNode()=");
      builder.append(getCurrentNode());
      builder.append(",\nasUri()=");
      builder.append(asUri());
      builder.append(",\nroot=");
      builder.append(getRoot());
      builder.append(",\ngetCachedProcessingResult()=");
      builder.append(getCachedProcessingResult());
      builder.append("\n");
      builder.append("]");
      return builder.toString();
    }
    
    /**
     * We assume the content is UTF8 unless there is a byte order mark to say otherwise.
     */
    static JsonNode readFromStream(InputStream input) throws IOException {
        // With include=false the BOM bytes are consumed and do not reach the parsed text; without
        // a BOM the content is read as UTF-8.
        BOMInputStream inputStream = new BOMInputStream(input, false, 
                ByteOrderMark.UTF_8,
                ByteOrderMark.UTF_16LE, 
                ByteOrderMark.UTF_16BE, 
                ByteOrderMark.UTF_32LE, 
                ByteOrderMark.UTF_32BE);
        final String contents;
        if (inputStream.hasBOM()) {
            contents = IOUtils.toString(inputStream, inputStream.getBOMCharsetName());
        } else {
            contents = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        }
        
        // Only text whose first non-blank character is "{" goes to the JSON parser; anything else,
        // including a top-level "[" array, is parsed as YAML.
        if (contents.trim().startsWith("{")) {
            return new ObjectMapper().readTree(contents);
        } else {
            return new ObjectMapper(new YAMLFactory()).readTree(contents);
        }
    }
    
    /**
     * Used by withRoot only when the base document is not yet in schemaCache.
     */
    private static StreamHandler<JsonNode> JSON_NODE_HANDLER = new StreamHandler<JsonNode>() {
        @Override
        public JsonNode read(URI uri, InputStream stream, StreamResolver resolver) throws IOException {
            return readFromStream(stream);
        }
    };

    /**
     * getFragment() returns the decoded fragment. It must be empty or a JSON pointer starting with
     * "/". A plain-name fragment such as "#foo" makes JsonPointer.compile throw
     * IllegalArgumentException.
     */
    private static JsonPointer getJsonPointer(URI uri) {
        if (uri.getFragment() == null) {
            return JsonPointer.compile("");
        } else {
            return JsonPointer.compile(uri.getFragment());
        }
    }

    private static URI removeFragment(URI uri) {
        try {
            return new URI(uri.getScheme(), uri.getSchemeSpecificPart(), null);
        } catch (URISyntaxException e) {
            // should never happen because we should only be rebuilding this
            // from existing valid URIs
            throw new AssertionError(e);
        }
    }
}
