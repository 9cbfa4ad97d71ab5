/*
 * Turns a JSON Schema document into a Schema model. transform wraps the URI and resolver in a
 * JSONContext, and doTransform then starts a fresh Schema, adds the generic definitions and
 * scalars, and walks each configured root pointer. Every schema node goes through
 * processSchemaNode: it resolves $ref, picks one JSONTypeTransformer per allowed type and combines
 * their association definitions. It caches the result on the context before the transformers run,
 * then hands a renamed clone to the root. The schema field is shared by every step of one run.
 */
package com.talnoro.json.schema;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnoro.a3.a3utils.files.TaggedFilePathUtils;
import com.talnoro.lang.Visitor;
import com.talnoro.lang.Visitors;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.ListChildren;
import com.talnoro.schema.Scalars;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElementFactory;
import com.talnoro.schema.cache.StreamResolver;
import com.talnoro.utils.StringUtils;
import com.ibm.greenhat.logging.Level;
import com.ibm.greenhat.logging.LoggerFactory;

import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class JSONSchemaTransformer {

    /**
     * defaultRoot covers the document node itself. definitionsRoot is built with the extra true
     * flag, and when isContainer holds, doTransform processes each of its entries separately.
     */
    private static JSONSchemaRoot defaultRoot = new JSONSchemaRoot(JsonPointer.compile(""));
    private static JSONSchemaRoot definitionsRoot = new JSONSchemaRoot(JsonPointer.compile("/definitions"), true);

    private Schema schema;
    /**
     * Always ends with definitionsRoot, which setRoots appends after the caller's roots.
     */
    private List<JSONSchemaRoot> roots;

    public JSONSchemaTransformer() {
        // Replaced again at the start of every doTransform run.
        schema = SchemaElementFactory.createSchema();
        setRoots(Collections.singletonList(defaultRoot));
    }

    /**
     * Copies the given roots and appends definitionsRoot, so /definitions is walked last for any
     * root list. A list that already holds it ends up with it twice.
     */
    public void setRoots(Collection<JSONSchemaRoot> roots) {
        this.roots = new ArrayList<JSONSchemaRoot>(roots);
        this.roots.add(definitionsRoot);
    }

    public Schema transform(StreamResolver resolver, URI uri) throws IOException {
        return doTransform(JSONContext.newContext(uri, resolver));
    }

    /**
     * The steps run in this order on a freshly created schema, so the generic Object and Array
     * definitions and the four scalars are present before any root is walked.
     */
    Schema doTransform(JSONContext context) {

        schema = SchemaElementFactory.createSchema();
        setSchemaMetaData(context);

        addGenericTypes();
        addScalars();

        // A container root gets one processSchemaNode call per child field, named after that
        // field. Any other root is processed as a single node with the null-object visitor.
        for(JSONSchemaRoot root : roots) {
            JSONContext rootContext = context.moveTo(root.getPointer());
            if (root.isContainer()) {
                processChildren(root, rootContext);
            } else {
                processSchemaNode(root, rootContext, Visitors.<AssocDef>nullObject());
            }
        }
        return schema;
    }

    protected void setSchemaMetaData(JSONContext context) {
        // With no title, path yields a missing node, and Jackson's asText on it gives an empty
        // name.
        schema.setName(context.getRoot().path("title").asText());
    }

    protected void addGenericTypes() {
        schema.getDefinitions().addChild(JSONSchemaTransformerUtils.GENERIC_JSON_OBJECT_DEF);
        schema.getDefinitions().addChild(JSONSchemaTransformerUtils.GENERIC_JSON_ARRAY_DEF);
    }

    /**
     * forEach supplies each field name with its child context. The lambda sets that field name on
     * the clone's choices, or on the clone itself.
     */
    private void processChildren(JSONSchemaRoot root, JSONContext context) {
        context.forEach((fieldName, childContext) -> processSchemaNode(root, childContext, assocDef -> assocDef.setName(fieldName)));
    }

    /**
     * These overloads pass a null root, so no sibling definitions are swept and no roots are
     * created.
     */
    protected AssocDef processSchemaNode(JSONContext context) {
        return processSchemaNode(null, context, Visitors.<AssocDef>nullObject());
    }

    protected AssocDef processSchemaNode(JSONContext context, Visitor<AssocDef> assocDefUpdater) {
        return processSchemaNode(null, context, assocDefUpdater);
    }

    protected AssocDef processSchemaNode(JSONSchemaRoot root, JSONContext context, Visitor<AssocDef> assocDefUpdater) {
        final AssocDef child;

        // A null cached result means this context has not been transformed yet. A non-null one is
        // reused even while its first transformation is still running.
        if (context.getCachedProcessingResult() == null) {
            boolean addToRoots = root != null;
            child = transformContext(context, addToRoots);
        } else {
            // In the case of recursive schemas, we stop processing and return the AssocDef that we previously deducted, while we were processing this context.
            child = context.getCachedProcessingResult();
        }

        // we clone the association definitions in situations where it is not possible to tell whether the root is duplicated.
        // i.e. schemas containing "items": { "$ref": "original" } and "properties": { "alt": { "$ref": "original" } },
        AssocDef clone = child.clone();

        // For a container clone the updater sees each choice rather than the clone. For example, a
        // node typed [string, integer] under field "id" yields two choices, both named "id".
        JSONSchemaTransformerUtils.visitAssocDefChildrenOrSelf(clone, assocDefUpdater);

        // Only calls that came through a root register the clone with the schema.
        if (root != null) {
            root.createRoots(schema, clone);
        }

        return clone;
    }

    /**
     * processSiblingSchemaNodes is true only when processSchemaNode was given a root.
     */
    private AssocDef transformContext(JSONContext context, boolean processSiblingSchemaNodes) {
        AssocDef child;

        // Follows $ref chains and records failed references as schema warnings. With no $ref, the
        // same context comes back.
        JSONContext referenceContext = JSONSchemaUtils.resolveReference(context, schema.getWarnings());

        if (!containsUnsupportedKeywords(referenceContext)) {
            Iterable<JSONTypeTransformer> transformers = getTransformsForTypes(referenceContext);

            List<AssocDef> assocDefs = new ArrayList<>();
            // The id is built from the original context's URI, not from the resolved reference.
            String uriId = generateId(context);

            for (JSONTypeTransformer transformer : transformers) {

                AssocDef ad = transformer.generateAssocDef(referenceContext, uriId);

                // A transformer returning null adds nothing, and if all of them do, the choice
                // group ends up empty.
                if (ad != null) {
                    assocDefs.add(ad);
                }
            }

            child = asChoiceAssocDef(assocDefs);

            // store the result of our assoc def generation in the context for when we encounter this reference again.
            // we cache here, before we actually perform the transformations, so we don't encounter recursive problems.
            context.setCachedProcessingResults(child);

            // The transformers are held in a list, so both passes visit them in the same order.
            for (JSONTypeTransformer transformer : transformers) {
                transformer.transform(referenceContext, uriId);
            }
        } else {
            // anyOf, allOf, oneOf or not make the node accept any JSON value: an empty-named
            // choice group of the six generic children. It is cached too, so later references
            // reuse it.
            child = JSONSchemaTransformerUtils.newChoiceGroupAD();
            JSONSchemaTransformerUtils.addGenericObjectChildren((ListChildren<AssocDef>) child);

            context.setCachedProcessingResults(child);
        }

        // The check is on the resolved context, so sibling definitions are swept only when the
        // reference target itself has no cached result yet.
        if (processSiblingSchemaNodes && referenceContext.getCachedProcessingResult() == null) {
            processContextDefinitions(referenceContext);
        }

        return child;
    }

    /**
     * Any one of the four combinator keywords is enough. Only the node itself is checked, not its
     * children.
     */
    public static boolean containsUnsupportedKeywords(JSONContext context) {
        JsonNode node = context.getCurrentNode();
        if (node.has("anyOf") || node.has("allOf") || node.has("oneOf") || node.has("not")) {
            return true;
        } else {
            return false;
        }
    }

    private void processContextDefinitions(JSONContext context) {
        JSONContext parentContext = context.moveToParent();
        // When the target sits directly under "definitions", every entry of that object is
        // processed as a container root. A document root has no parent pointer, and the root
        // above a top-level node has no last segment.
        JsonPointer parentPointer = parentContext.getPointer();
        if (parentPointer != null && parentPointer.last() != null && parentPointer.last().matchesProperty("definitions")) {
            processChildren(new JSONSchemaRoot(context.getPointer(), true), parentContext);
        }
    }

    private static String generateId(JSONContext context) {
        return generateId(context.asUri());
    }

    /**
     * Joins scheme plus "://", authority, path, "?" plus query and "#" plus fragment, skipping
     * each blank part. For a file URI whose path has a tagged project-relative portion, that
     * portion replaces the path and the scheme is dropped. For example, such a file with fragment
     * /definitions/a yields that portion followed by "#/definitions/a".
     */
    public static String generateId(URI uri) {
        StringBuilder id = new StringBuilder();

        String scheme = uri.getScheme();
        String path = uri.getPath();

        if ("file".equals(scheme)) {
            path = TaggedFilePathUtils.asProjectPath(path);

            String relativePath = TaggedFilePathUtils.getTaggedProjectRelativePathPortion(path);
            if (!StringUtils.isBlankOrNull(relativePath)) {
                path = relativePath;
                scheme = null; // we've managed to correct the path - don't need the scheme as well.
            }
        }

        if (!StringUtils.isBlankOrNull(scheme)) {
            id.append(scheme);
            id.append("://");
        }

        // Authority is still appended when the scheme was dropped.
        String authority = uri.getAuthority();
        if (!StringUtils.isBlankOrNull(authority)) {
            id.append(authority);
        }

        if (!StringUtils.isBlankOrNull(path)) {
            id.append(path);
        }

        String query = uri.getQuery();
        if (!StringUtils.isBlankOrNull(query)) {
            id.append("?");
            id.append(query);
        }

        String fragment = uri.getFragment();
        if (!StringUtils.isBlankOrNull(fragment)) {
            id.append("#");
            id.append(fragment);
        }

        return id.toString();
    }

    private Iterable<JSONTypeTransformer> getTransformsForTypes(JSONContext context) {
        List<JSONTypeTransformer> transformers = new ArrayList<>();

        // One transformer is made per allowed type, in the order getType returns. With no type
        // keyword that order starts with object, or with array when items is present without
        // properties. For [string, null], null is dropped and only a string transformer is made.
        for (SimpleType type : JSONSchemaUtils.getType(context.getCurrentNode(), schema.getWarnings())) {
            switch (type) {
                case ARRAY:
                    transformers.add(new JSONSchemaArrayTransformer(this, schema));
                    break;
                case BOOLEAN:
                case INTEGER:
                case NULL:
                case NUMBER:
                case STRING:
                    // Scalar transformers get only their type. The array and object transformers
                    // get this transformer and the shared schema.
                    transformers.add(new JSONSchemaScalarTransformer(type));
                    break;
                case OBJECT:
                    transformers.add(new JSONSchemaObjectTransformer(this, schema));
                    break;
                default:
                    LoggerFactory.getLogger(getClass()).log(Level.WARNING, MessageFormat.format("Simple type {0} not handled", type));
                    break;
            }
        }

        return transformers;
    }

    protected void addScalars() {
        // These ids match the ones JSONSchemaTransformerUtils uses for its generic children.
        Scalars scalars = schema.getScalars();
        scalars.addChild(SchemaElementFactory.createScalar("#String", "#String"));
        scalars.addChild(SchemaElementFactory.createScalar("#Long", "#Long"));
        scalars.addChild(SchemaElementFactory.createScalar("#Double", "#Double"));
        scalars.addChild(SchemaElementFactory.createScalar("#Boolean", "#Boolean"));
    }

    /**
     * A single definition is returned as is, while zero or several are wrapped in an empty-named
     * choice group. For example, type [integer, boolean] gives a group with two children.
     */
    private AssocDef asChoiceAssocDef(List<AssocDef> assocDefs) {
        if (assocDefs.size() == 1) {
            return assocDefs.get(0);
        } else {
            AssocDef child = JSONSchemaTransformerUtils.newChoiceGroupAD();
            for (AssocDef assocDef : assocDefs) {
                child.addChild(assocDef);
            }
            return child;
        }
    }
}
