/*
 * Tests reading JSON Schema files into the host's Schema model. Definition ids join a file URI, a
 * JSON pointer and a bracketed meta type; roots come from the document root plus processing roots
 * given as "pointer:title:id" strings; an unknown type or an unresolved reference becomes a schema
 * warning instead of an error. Later tests cover the source panel's saved processing roots,
 * JSONSchemaInliner, which copies referenced schemas in and rewrites their $ref values as local
 * pointers, and the older JSONSchemaContext. Schemas written by a test go to s.json in a per-test
 * temporary directory, and id builds definition ids that match that file.
 */
package com.talnoro.json.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.schema.ArrayDefinition;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Definition;
import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.schema.factory.swing.SchemaSourcePanel;

import example.Host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JSONSchemaSourceTest {
    private static final String PERSON = "example/person.schema.json";
    /**
     * The absolute file URI that prefixes every definition id from the sample person schema.
     */
    private static final String PERSON_ID = "file://" + new File(PERSON).getAbsolutePath();
    private static Host host;

    /**
     * JUnit supplies a new directory for each test, so s.json never carries over.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void load() throws Exception {
        host = Host.load();
    }

    /**
     * Each roots entry is a processing-root spec such as "/definitions/d::dee".
     */
    private Schema schema(String json, String... roots) throws Exception {
        Path file = dir.resolve("s.json");
        Files.writeString(file, json);
        return host.source(file.toString(), List.of(roots)).getSchema();
    }

    /**
     * An empty pointer stands for the document root, so id("[Object]") is the root object's id.
     */
    private String id(String pointer) {
        return "file://" + dir.resolve("s.json") + pointer;
    }

    /**
     * Titles sort by TreeMap; where two roots share a title, the first id is kept.
     */
    private static Map<String, String> roots(Schema schema) {
        return schema.getRoots().getChildren().stream().collect(Collectors.toMap(Root::getTitle, Root::getID, (a, b) -> a, TreeMap::new));
    }

    /**
     * Each child prints as its name, "*" when it is a container, then min..max occurrences, for
     * example "vet* 0..-1".
     */
    private static List<String> names(Definition definition) {
        return definition.getChildren().stream().map(ad -> ad.getName() + (ad.isContainer() ? "*" : "") + " " + ad.getMinOccurs() + ".." + ad.getMaxOccurs())
                .collect(Collectors.toList());
    }

    @Test
    void aJSONSchemaFileBecomesASchemaWithProcessingRootsAndWarnings() throws Exception {
        assertTrue(host.schemaTemplate(PERSON) != null);
        // Only files this source handles get a template; a .txt file throws.
        assertThrows(IllegalArgumentException.class, () -> host.schemaTemplate("example/order.txt"));
        // The spec adds a root titled Animal with id animal, at the pet definition.
        Schema schema = host.source(PERSON, List.of("/definitions/pet:Animal:animal")).getSchema();
        assertEquals("Person", schema.getName());
        // The pet definition also gets a root under its own title, keyed by file URI and pointer.
        assertEquals(Map.of("Animal", "animal[Object]", "pet", PERSON_ID + "#/definitions/pet[Object]"), roots(schema));
        // kind is required once, owner is optional, and vet is a container.
        assertEquals(List.of("kind 1..1", "owner 0..1", "vet* 0..-1"), names(schema.getDefinitions().getChild("animal[Object]")));
        Definition address = schema.getDefinitions().getChild(PERSON_ID + "#/properties/address[Object]");
        assertEquals(List.of("city 0..1", "zip 0..1"), names(address));
        // zip refers to the built-in #String definition.
        assertEquals("#String", address.getChildren().get(1).getID());
        // An unknown type and an unresolved reference are both kept as warnings in the order they
        // occur.
        assertEquals(List.of("Unknown json type colour", "Failed to retreive a JSON value from the reference '#/definitions/missing'"), schema.getWarnings());
    }

    @Test
    void aYAMLSchemaFileWorksToo() throws Exception {
        Schema schema = host.source("example/catalog.yaml.json", List.of()).getSchema();
        assertEquals("Catalog", schema.getName());
        Definition items = schema.getDefinitions().getChild("file://" + new File("example/catalog.yaml.json").getAbsolutePath() + "#/items[Object]");
        // The second child of items carries the value "1".
        assertEquals("1", items.getChildren().get(1).getValue());
    }

    @Test
    void typeListsKeepKnownTypesAndDropNullBesideString() throws Exception {
        Schema schema = schema("{\"properties\": {\"a\": {\"type\": [\"string\", \"null\"]}, \"b\": {\"type\": [\"integer\", \"null\", \"date\"]},"
                + " \"c\": {\"type\": \"number\", \"default\": 3}}, \"additionalProperties\": false, \"minProperties\": 1, \"maxProperties\": 2}");
        Definition root = schema.getDefinitions().getChild(id("[Object]"));
        // A string-or-null type becomes just #String.
        assertEquals("#String", root.getChildren().get(0).getID());
        // integer, null and date keep #Long, give #String for null, and drop the unknown date with
        // a warning.
        assertEquals(List.of("#Long", "#String"), root.getChildren().get(1).getChildren().stream().map(AssocDef::getID).collect(Collectors.toList()));
        // The numeric default 3 reads back as "3.0".
        assertEquals("3.0", root.getChildren().get(2).getValue());
        // minProperties and maxProperties become the minimum and maximum child counts.
        assertEquals(List.of(1, 2), List.of(root.getMinChild(), root.getMaxChild()));
        // additionalProperties false leaves the root with no super type.
        assertNull(root.getSuperType());
        assertEquals(List.of("Unknown json type date"), schema.getWarnings());
    }

    @Test
    void aStrictTupleIsAPlainDefinitionWithPositionalNames() throws Exception {
        // t lists fixed item schemas and forbids extra items; u gives one item schema with bounds.
        Schema schema = schema("{\"properties\": {\"t\": {\"type\": \"array\", \"items\": [{\"type\": \"string\"}, {\"type\": \"boolean\"}], \"additionalItems\": false},"
                + " \"u\": {\"type\": \"array\", \"items\": {\"type\": \"string\"}, \"minItems\": 1, \"maxItems\": 3}}}");
        Definition tuple = schema.getDefinitions().getChild(id("#/properties/t[Array]"));
        // A strict tuple is a plain Definition, not an ArrayDefinition.
        assertFalse(tuple instanceof ArrayDefinition);
        AssocDef items = tuple.getChildren().get(0).getChildren().get(0);
        // Tuple items are named by position with their own types.
        assertEquals(List.of("0 #String", "1 #Boolean"), items.getChildren().stream().map(ad -> ad.getName() + " " + ad.getID()).collect(Collectors.toList()));
        Definition list = schema.getDefinitions().getChild(id("#/properties/u[Array]"));
        assertInstanceOf(ArrayDefinition.class, list);
        // minItems and maxItems become the list's child bounds.
        assertEquals(List.of(1, 3), List.of(list.getMinChild(), list.getMaxChild()));
        // The list keeps children named items and additionalItems.
        assertEquals(List.of("items", "additionalItems"), list.getChildren().get(0).getChildren().stream().map(AssocDef::getName).collect(Collectors.toList()));
    }

    @Test
    void combinedSchemasBecomeAGenericChoiceAndRecursionEnds() throws Exception {
        // any uses oneOf, self refers back to the document root, and bad points nowhere.
        Schema schema = schema("{\"properties\": {\"any\": {\"oneOf\": [{\"type\": \"string\"}]}, \"self\": {\"$ref\": \"#\"}, \"bad\": {\"$ref\": \"#/nowhere\"}}}");
        Definition root = schema.getDefinitions().getChild(id("[Object]"));
        AssocDef any = root.getChildren().get(0);
        assertTrue(any.isContainer());
        // oneOf gives a container of six children even though it lists a single option.
        assertEquals(6, any.getChildren().size());
        // The self reference reuses a definition id rather than expanding the root again, which
        // ends the recursion.
        assertEquals(id("#/properties/self[Object]"), root.getChildren().get(1).getChildren().get(0).getID());
        // Only the bad reference is warned about.
        assertEquals(List.of("Failed to retreive a JSON value from the reference '#/nowhere'"), schema.getWarnings());
    }

    @Test
    void rootTitleAndIdOverridesAndAmbiguousTypes() throws Exception {
        // ":Thing:thing" retitles the document root; "/definitions/d::dee" has an empty title and
        // sets only the id.
        Schema schema = schema("{\"type\": [\"object\", \"array\"], \"definitions\": {\"d\": {\"type\": \"object\"}}}", ":Thing:thing", "/definitions/d::dee");
        // A root typed both object and array gets one root per type, its title and id suffixed
        // [Object] and [Array]; the spec with no title falls back to the title "Object".
        assertEquals(Map.of("Thing[Object]", "thing[Object]", "Thing[Array]", "thing[Array]", "Object", "dee[Object]", "d", id("#/definitions/d[Object]")), roots(schema));
        assertEquals("Object", schema.getDefinitions().getChild("dee[Object]").getMetaType());
    }

    @Test
    void aProcessingRootMayReferToAnotherFile() throws Exception {
        // A spec with only a pointer, for the address property whose schema is kept in a separate
        // file as the inliner test shows.
        Schema schema = host.source(PERSON, List.of("/properties/address")).getSchema();
        // The root takes the default title Object and an id keyed by the person file URI and the
        // pointer.
        assertEquals(PERSON_ID + "#/properties/address[Object]", roots(schema).get("Object"));
    }

    @Test
    void theSourcePanelKeepsItsProcessingRoots() {
        SchemaSourcePanel panel = host.schemaTemplate(PERSON).getSchemaSourcePanel(null, null, null, null, null, null);
        // The first spec sets title and id; the second gives only a pointer.
        Config restored = Host.sourceConfig(PERSON, List.of("/definitions/pet:Animal:animal", "/properties/friends"));
        panel.restoreState(restored);
        // Clearing the restored config makes sure the saved output comes from the panel's own
        // state.
        restored.getChildren().clear();
        Config saved = new SimpleXMLConfig("schemaSource");
        panel.saveState(saved);
        // Title and id attributes are written only when the spec set them.
        assertEquals("<schemaSource location=\"example/person.schema.json\"><processingRoot id=\"animal\" title=\"Animal\" pointer=\"/definitions/pet\"/>"
                + "<processingRoot pointer=\"/properties/friends\"/></schemaSource>", saved.toString());
        // A processingRoot element can be read straight back into a JSONSchemaRoot.
        JSONSchemaRoot root = JSONSchemaRoot.create(saved.getChildren().get(0));
        assertEquals("/definitions/pet", root.getPointer().toString());
        assertFalse(root.isContainer());
    }

    @Test
    void theInlinerMakesASchemaSelfContained() throws Exception {
        // The address schema's contents are copied under /properties/address, and its own
        // reference to zip is rewritten to the spot where its definitions now sit.
        JsonNode inlined = new JSONSchemaInliner().inline(JSONContext.newContext(new File(PERSON).getAbsoluteFile().toURI()));
        assertEquals("#/properties/address/definitions/zip", inlined.at("/properties/address/properties/zip/$ref").asText());
        assertEquals("string", inlined.at("/properties/address/properties/city/type").asText());
        // Internal references that were already local stay unchanged.
        assertEquals("#/definitions/pet", inlined.at("/properties/pet/$ref").asText());
        assertEquals("#", inlined.at("/definitions/pet/properties/owner/$ref").asText());
        // No reference to the separate address file remains.
        assertFalse(inlined.toString().contains("address.schema.json"));
    }

    @Test
    void theInlinerFollowsIdsInArrayEntriesAndKeepsPatternPropertyNames() throws Exception {
        // The id "sub/" on the allOf entry moves the base, so "leaf.json" there resolves to
        // sub/leaf.json, the same file the ^p$ pattern refers to.
        Files.createDirectories(dir.resolve("sub"));
        Files.writeString(dir.resolve("sub/leaf.json"), "{\"type\": \"object\", \"properties\": {\"y\": {\"$ref\": \"#/definitions/y\"}}, \"definitions\": {\"y\": {}}}");
        Files.writeString(dir.resolve("s.json"), "{\"allOf\": [{\"id\": \"sub/\", \"properties\": {\"x\": {\"$ref\": \"leaf.json\"}}}],"
                + " \"patternProperties\": {\"^p$\": {\"$ref\": \"sub/leaf.json\"}}}");
        JsonNode inlined = new JSONSchemaInliner().inline(JSONContext.newContext(dir.resolve("s.json").toUri()));
        // Both references share the one copy, placed under the unescaped pattern name.
        assertEquals("#/patternProperties/^p$", inlined.at("/allOf/0/properties/x/$ref").asText());
        // leaf's own reference is rewritten beneath that copy.
        assertEquals("#/patternProperties/^p$/definitions/y", inlined.at("/patternProperties/^p$/properties/y/$ref").asText());
    }

    @Test
    void theOlderSchemaContextReadsUTF8AndFollowsIdsInArrayEntries() throws Exception {
        Path file = dir.resolve("s.json");
        // Files.writeString writes UTF-8, so the accented title checks that the context reads
        // UTF-8.
        Files.writeString(file, "{\"title\": \"Caf\u00e9\", \"anyOf\": [{\"id\": \"sub/\"}]}");
        JSONSchemaContext context = JSONSchemaContext.newContext(file.toUri());
        assertEquals("Caf\u00e9", context.getRoot().path("title").asText());
        // The id inside anyOf/0 moves the resolution scope to sub/, resolved against the file's
        // URI.
        assertEquals(file.toUri().resolve("sub/").getPath(), context.moveTo(JsonPointer.compile("/anyOf/0")).getResolutionScope().getPath());
    }
}
