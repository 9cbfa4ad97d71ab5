package com.talnoro.json.schema;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.core.JsonProcessingException;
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
import com.talnoro.utils.throwable.GHException;
import com.google.common.base.Preconditions;
import com.ibm.greenhat.logging.Level;
import com.ibm.greenhat.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides the various states that the current schema being processed is in
 */
public class JSONSchemaContext {


    /**
     * Builds a new transformation context at the root of the provided URI
     * @param rootUri the URI of the schema, optionally with a pointer fragment
     * @return the new transformation context
     */
    public static JSONSchemaContext newContext(URI rootUri) throws JsonProcessingException, IOException, GHException {
        return new JSONSchemaContext(new URIStreamResolver()).withRoot(rootUri);
    }
    
    /**
     * Builds a new transformation context at the root of the provided URI
     * @param rootUri the URI of the schema, optionally with a pointer fragment
     * @param provider the resolver used to read schema documents
     * @return the new transformation context
     */
    public static JSONSchemaContext newContext(URI rootUri, StreamResolver provider) throws JsonProcessingException, IOException, GHException {
        return new JSONSchemaContext(provider).withRoot(rootUri);
    }

    /**
     * The resource resolver being used to read from document streams
     */
    private final HandlingStreamResolver resolver;

    /**
     * The JSON Node at the root of this context
     */
    private final JsonNode root;

    /**
     * The current node being processed within the context
     */
    private final JsonPointer pointer;

    /**
     * The base URI of this context's root node
     */
    private final URI baseUri;
    
    /**
     * Our temporary cache of processed results
     */
    private final Map<URI, AssocDef> cachedResults;

    /**
     * A cache for schema's
     */
    private final Map<URI, JsonNode> schemaCache;

    /**
     * Build an empty transformation context with default values
     */
    JSONSchemaContext(StreamResolver provider) {
        // Callers reach a usable context only through withRoot, which replaces the MissingNode
        // root and empty base URI.
        this(new HandlingStreamResolver(provider), MissingNode.getInstance(), URI.create(""), JsonPointer
                .compile(""), new HashMap<URI, AssocDef>(), new HashMap<URI, JsonNode>());
    }

    private JSONSchemaContext(HandlingStreamResolver resolver, JsonNode root, URI rootUri, JsonPointer pointer,
            Map<URI, AssocDef> cachedResults, Map<URI, JsonNode> schemaCache) {
        this.resolver = Preconditions.checkNotNull(resolver);
        this.root = root;
        this.baseUri = rootUri;
        this.pointer = pointer;
        this.cachedResults = cachedResults;
        this.schemaCache = schemaCache;
        // Every construction registers its root under its base URI, so later withRoot calls on
        // this or any derived context reuse the parsed document. The default constructor maps the
        // empty URI to MissingNode.
        this.schemaCache.put(rootUri, root);
    }

    /**
     * @return the node located at the root of this context
     */
    public JsonNode getRoot() {
        return this.root;
    }

    /**
     *  @return the URI base URI that should be used for resolving relative URIs
     * at the current location in the schema
     */
    public URI getResolutionScope() {
        URI result = this.baseUri;
        JsonPointer current = this.pointer;
        JsonNode currentNode = this.root;
        while (current != null) {
            JsonNode idNode = currentNode.path("id");
            if (idNode.isTextual()) {
                result = result.resolve(URI.create(idNode.asText()));
            }
            // path() yields MissingNode for absent members, so a pointer past the end of the
            // document ends the walk without throwing. Array elements are found by index.
            currentNode = currentNode.isArray() ? currentNode.path(current.getMatchingIndex()) : currentNode.path(current.getMatchingProperty());
            current = current.tail();
        }
        return result;
    }
    /**
     * @return the {@link JsonPointer} describing the current location in the JSON document
     */
    public JsonPointer getPointer() {
        return this.pointer;
    }

    /**
     * @return the current node being processed
     */
    public JsonNode getCurrentNode() {
        return root.at(pointer);
    }
    
    /**
     * @return a URI containing a reference to the current location in the schema
     */
    public URI asUri() {
        final String encoding = StandardCharsets.UTF_8.name();
        String path = this.pointer.toString();
        try {
            // URLEncoder escapes the slashes, so "/definitions/a" becomes "#%2Fdefinitions%2Fa",
            // and its "+" for a space becomes "%20" so that the fragment decodes back to the
            // pointer. This form is the key for cachedResults, so reads and writes must both go
            // through asUri().
            return baseUri.resolve("#" + URLEncoder.encode(path, encoding).replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only satisfies the checked exception.
            LoggerFactory.getLogger(getClass()).log(Level.ERROR, e, MessageFormat.format(
                    GHMessages.TransformationContext_UsupportedEncodingErrorMessage, path));
            return baseUri.resolve("#" + path);
        }
    }

    /**
     * @return The cached processing result at this current schema
     */
    public AssocDef getCachedProcessingResult() {
        return this.cachedResults.get(asUri());
    }

    /**
     * Stores a processing result at the current schema
     * @param assocDef the result to store
     */
    public void setCachedProcessingResults(AssocDef assocDef) {
        this.cachedResults.put(asUri(), assocDef);
    }

    /**
     * Builds a new transformation context at the root node of a new URI
     * @param uri the new URI
     * @return the new transformation context
     */
    public JSONSchemaContext withRoot(URI uri) throws JsonProcessingException, IOException, GHException {
        URI baseUri = removeFragment(uri);
        JsonNode root = this.schemaCache.get(baseUri);
        // The resolver is consulted only on a cache miss. The cache is keyed by the fragment-free
        // URI, so every pointer into one document shares one parse.
        if (root == null) {
            root = this.resolver.open(baseUri, JSON_NODE_HANDLER);
        }
        // The result caches are shared by reference, so results stored through any derived context
        // are visible to all of them.
        return new JSONSchemaContext(this.resolver, root, baseUri, getJsonPointer(uri), this.cachedResults,
                this.schemaCache);
    }

    /**
     * Builds a new transformation context at the root node of a new URI
     * @param uri the new URI
     * @param newResolver the resolver used by the new context
     * @return the new transformation context
     */
    public JSONSchemaContext withRoot(URI uri, HandlingStreamResolver newResolver) throws JsonProcessingException, IOException, GHException {
        URI baseUri = removeFragment(uri);
        JsonNode root = this.schemaCache.get(baseUri);
        if (root == null) {
            // The new resolver reads only uncached documents, but it is carried into the returned
            // context and all contexts derived from it.
            root = newResolver.open(baseUri, JSON_NODE_HANDLER);
        }
        return new JSONSchemaContext(newResolver, root, baseUri, getJsonPointer(uri), this.cachedResults,
                this.schemaCache);
    }

    /**
     * @param pointer the new location
     * @return a new transformation context at the location of a new pointer
     */
    public JSONSchemaContext moveTo(JsonPointer pointer) {
        return new JSONSchemaContext(this.resolver, this.root, this.baseUri, pointer, this.cachedResults,
                this.schemaCache);
    }

    /**
     * Moves to a new location within the current context
     * @param childPropertyName the child property to move to
     * @return a new transformation context
     */
    public JSONSchemaContext moveToChild(String childPropertyName) {
        return new JSONSchemaContext(this.resolver, this.root, this.baseUri, JSONSchemaUtils.pointer(this.pointer,
                childPropertyName), this.cachedResults, this.schemaCache);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TransformationContext [\n");
        builder.append("pointer=");
        builder.append(pointer);
        builder.append(",\n");
        builder.append("baseUri=");
        builder.append(baseUri);
        builder.append(",\n");
        builder.append("cachedResults=");
        builder.append(cachedResults);
        builder.append(",\n");
        builder.append("getCurrentNode()=");
        builder.append(getCurrentNode());
        builder.append(",\n");
        builder.append("asUri()=");
        builder.append(asUri());
        builder.append(",");
        builder.append("nroot=");
        builder.append(root);
        builder.append(",\n");
        builder.append("getCachedProcessingResult()=");
        builder.append(getCachedProcessingResult());
        builder.append("\n]");
        return builder.toString();
    }

    /**
     * Reads a schema document from the stream as UTF-8 text, dropping control characters other
     * than line feeds, and parses it as JSON if it starts with '{', otherwise as YAML. A read
     * error is thrown rather than parsing what was read so far.
     */
    static JsonNode readFromStream(InputStream fromInputStream) throws IOException, JsonProcessingException {
        StringBuilder sb = new StringBuilder();
        Reader reader = new InputStreamReader(fromInputStream, StandardCharsets.UTF_8);
        try {
            // The priming value 0 is a control character, so nothing is appended before the first
            // real read. The loop stops when read() returns -1.
            for (int ch = 0; ch != -1; ch = reader.read()) {
                final char c = (char)ch;
                if (!Character.isISOControl(c)) {
                    sb.append(c);
                }
                
                // Line feeds are control characters dropped by the filter above, so they are
                // restored here. Tabs and carriage returns stay dropped.
                if (c == '\n') {
                    sb.append('\n');
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        String schemaContent = sb.toString();
        // Leading whitespace is ignored when choosing JSON over YAML.
        if (schemaContent.trim().startsWith("{")) {
            return new ObjectMapper().readTree(schemaContent);
        }
        return new ObjectMapper(new YAMLFactory()).readTree(schemaContent);
    }

    private static StreamHandler<JsonNode> JSON_NODE_HANDLER = new StreamHandler<JsonNode>() {
        @Override
        public JsonNode read(URI uri, InputStream stream, StreamResolver provider) throws IOException {
            return readFromStream(stream);
        }
    };

    /**
     * Get the JsonPointer from a URI
     * @param uri the URI whose fragment holds the pointer
     * @return the pointer, or the empty pointer if there is no fragment
     */
    private static JsonPointer getJsonPointer(URI uri) {
        if (uri.getFragment() == null) {
            return JsonPointer.compile("");
        }
        // getFragment() returns the decoded fragment, so the encoded form produced by asUri()
        // round-trips. A non-empty fragment must start with '/' or compile() throws.
        return JsonPointer.compile(uri.getFragment());
    }

    /**
     * Remove the fragment from a URI
     * @param uri the URI
     * @return the URI without its fragment
     */
    private static URI removeFragment(URI uri) {
        try {
            // The scheme and scheme-specific part come from an already valid URI, so the exception
            // below is not expected.
            return new URI(uri.getScheme(), uri.getSchemeSpecificPart(), null);
        } catch (URISyntaxException e) {
            throw new AssertionError(e);
        }
    }

}
