/*
 * Exercises the JSON field expander through a shared Host: message bodies are expanded into
 * MessageFieldNode trees, checked node by node through describe, and turned back into text with
 * Host.collapse. The same host also gives access to the plugin's companions: the properties editor
 * that switches the collapsed layout, content recognition, the packet peeker that splits a byte
 * stream into objects, the generic schema, and the content-type encoding matcher. Each test that
 * edits a tree expands its own message first, so the only state the tests share is the host
 * itself.
 */
package com.talnoro.json.expander;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rational.rit.spi.common.util.Log;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.contentrecognition.api.ContentRecognitionPlugin;
import com.talnoro.a3.a3utils.fieldexpander.FieldExpanderManager;
import com.talnoro.a3.a3utils.fieldexpander.api.IFieldExpanderPropertiesEditor;
import com.talnoro.a3.a3utils.nodeformatters.api.FormatterException;
import com.talnoro.a3.packetiser.PacketPeeker;
import com.talnoro.json.nls.GHMessages;
import com.talnoro.schema.Schema;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.http.mimetypes.ContentTypeEncodingMatcher;

import example.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.mail.internet.ContentType;
import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JSONMessageTest {
    /**
     * Set once by load before any test runs, and only read afterwards.
     */
    private static Host host;

    @BeforeAll
    static void load() throws Exception {
        host = Host.load();
    }

    /**
     * Passes no schema and no root, so the generic JSON typing applies; warnings raised while
     * parsing go to the given log.
     */
    private static MessageFieldNode expand(String body, Log log) throws Exception {
        return host.expand(body, null, null, log);
    }

    /**
     * Prints name, meta type, type and value joined by colons, with the word null in place of the
     * value when the node is null; for example the key "id" holding 8 gives "id:null:Long:8",
     * where the middle null is the meta type of a plain leaf.
     */
    private static String describe(MessageFieldNode node) {
        return node.getName() + ":" + node.getMetaType() + ":" + node.getType() + ":" + (node.isNull() ? "null" : node.getValue());
    }

    @Test
    void expandsJSONIntoATypedFieldTreeAndWarnsOfADuplicateKey() throws Exception {
        Log log = new Log();
        // The key "id" occurs twice, and child 0 of the expanded message is the root object
        // container.
        MessageFieldNode root = expand("{\"id\": 7, \"tags\": [\"a\"], \"price\": 1.5, \"ok\": true, \"none\": null, \"id\": 8}", log).getChild(0);
        assertEquals("Object:Object:Message:null", describe(root));
        // A single id child remains, in the first key's position but with the later value 8;
        // integers type as Long, decimals as Double, true as Boolean, a JSON null as a String
        // flagged null, and the array as a Message with meta type Array.
        assertEquals(List.of("id:null:Long:8", "tags:Array:Message:null", "price:null:Double:1.5", "ok:null:Boolean:true", "none:null:String:null"),
                root.getChildren().stream().map(JSONMessageTest::describe).collect(Collectors.toList()));
        // Array elements carry an empty name.
        assertEquals(":null:String:a", describe(root.getChild(1).getChild(0)));
        // The duplicate key gives exactly one warning, the formatted message prefixed with "- ".
        assertEquals(List.of("- " + MessageFormat.format(GHMessages.JSONFieldExpander_0, "id")), log.getWarnings());
    }

    @Test
    void anEmptyMessageGetsTheRootContainerOnly() throws Exception {
        // Even an empty body yields one root Object container with no children, and it collapses
        // to "{}".
        MessageFieldNode message = expand("", new Log());
        assertEquals(1, message.getChildCount());
        assertEquals("Object:Object:Message:null", describe(message.getChild(0)));
        assertEquals(0, message.getChild(0).getChildCount());
        assertEquals("{}", Host.collapse(message));
    }

    @Test
    void aTopLevelArrayIsNamedArray() throws Exception {
        // A body starting with '[' names the root container Array instead of Object.
        assertEquals("Array", expand("[1, {\"a\": []}]", new Log()).getChild(0).getName());
    }

    @Test
    void collapsesOnOneLineOrIndentedAsTheMessageWas() throws Exception {
        // Compact input collapses with no whitespace at all.
        assertEquals("{\"a\":[1,2.5,\"x\",false,null],\"b\":{}}", Host.collapse(expand("{\"a\": [1, 2.5, \"x\", false, null], \"b\": {}}", new Log())));
        // Input that contained a newline collapses indented, two spaces per level and " : "
        // between key and value.
        assertEquals("{\n  \"a\" : 1\n}", Host.collapse(expand("{\n\"a\": 1}", new Log())));
    }

    @Test
    void numberedArrayElementsWithGapsAreFilledWithNulls() throws Exception {
        MessageFieldNode message = expand("{\"a\": [\"x\", \"y\", \"z\"]}", new Log());
        List<MessageFieldNode> elements = message.getChild(0).getChild(0).getChildren();
        // Renaming elements to numbers with gaps makes collapse fill the gaps: names 0, 2 and 3
        // leave index 1 empty, which is written as null.
        elements.get(0).setName("0");
        elements.get(1).setName("2");
        elements.get(2).setName("3");
        assertEquals("{\"a\":[\"x\",null,\"y\",\"z\"]}", Host.collapse(message));
        // With names 0, 2 and 1 there is no gap, and the elements collapse in child order with no
        // filler.
        elements.get(2).setName("1");
        assertEquals("{\"a\":[\"x\",\"y\",\"z\"]}", Host.collapse(message));
    }

    @Test
    void collapseRejectsARepeatedNameAndATagInABoolean() throws Exception {
        MessageFieldNode message = expand("{\"a\": 1, \"b\": true}", new Log());
        MessageFieldNode b = message.getChild(0).getChild(1);
        // A tag-like text in a Boolean field cannot be written as a JSON literal, so collapse
        // throws with JSONFieldExpander_4.
        b.setValue("%%flag%%", NativeTypes.BOOLEAN.getInstance());
        assertEquals(GHMessages.JSONFieldExpander_4, assertThrows(FormatterException.class, () -> Host.collapse(message)).getMessage());
        // Renaming b to a gives the object two children named "a"; the error names the key and the
        // container "Object".
        b.setName("a");
        assertEquals(MessageFormat.format(GHMessages.JSONFieldExpander_2, "a", "Object"),
                assertThrows(FormatterException.class, () -> Host.collapse(message)).getMessage());
    }

    @Test
    void aJSONSchemaRootNamesTupleElementsByPosition() throws Exception {
        Schema schema = host.source("example/person.schema.json", List.of()).getSchema();
        // Root ids are the schema file URI followed by the bracketed meta type of the root.
        String root = "file://" + new File("example/person.schema.json").getAbsolutePath() + "[Object]";
        MessageFieldNode person = host.expand("{\"point\": [1.5, 2], \"friends\": [{\"name\": \"Bob\"}]}", schema, root, new Log()).getChild(0);
        // With the schema, the elements of point, a tuple in the schema, are named by position "0"
        // and "1".
        assertEquals(List.of("0", "1"), person.getChild(0).getChildren().stream().map(MessageFieldNode::getName).collect(Collectors.toList()));
        // Items of the friends list keep the empty element name.
        assertEquals("", person.getChild(1).getChild(0).getName());
    }

    @Test
    void theEditorChangesTheCollapsedFormat() throws Exception {
        MessageFieldNode message = expand("{\"a\": 1}", new Log());
        // The editor is looked up through the expander id that the host's node formatter names.
        IFieldExpanderPropertiesEditor editor = FieldExpanderManager.getInstance().getPlugin(host.nodeFormatter().getFieldExpanderId()).getFactory().createEditor();
        editor.setFieldExpanderProperties(message.getFieldExpanderProperties());
        // Component 1 of the editor panel is the style combo box.
        JComboBox<?> style = (JComboBox<?>) editor.getComponent().getComponent(1);
        // Index 0 is the one-line style this compact body was expanded with.
        assertEquals(0, style.getSelectedIndex());
        int[] changes = {0};
        editor.setChangeListener(e -> changes[0]++);
        style.setSelectedIndex(1);
        // Changing the selection must fire the change listener at least once.
        assertTrue(changes[0] > 0);
        // The properties are read back before collapsing; the compact body then collapses in the
        // indented style chosen at index 1.
        editor.getFieldExpanderProperties();
        assertEquals("{\n  \"a\" : 1\n}", Host.collapse(message));
    }

    @Test
    void contentRecognitionTellsJSONFromOtherBodies() {
        ContentRecognitionPlugin recognition = (ContentRecognitionPlugin) host.extensions.get(host.nodeFormatter().getContentRecognitionId());
        // Surrounding spaces are tolerated, and a top-level array is recognised too.
        assertTrue(recognition.getRecognition().recognises(" {\"a\": [1]} "));
        assertTrue(recognition.getRecognition().recognises("[1, 2]"));
        assertFalse(recognition.getRecognition().recognises("hello world"));
        // Plain text and a truncated object are both rejected.
        assertFalse(recognition.getRecognition().recognises("{\"a\": "));
    }

    @Test
    void thePeekerSplitsObjectsAndRejectsAnIncompleteRest() {
        PacketPeeker peeker = (PacketPeeker) host.extensions.get("JSON.schemasource");
        // The first object hides braces and an escaped quote inside a string, the second has a
        // string holding an escaped backslash so its next quote really closes it, and the third is
        // cut off.
        byte[] stream = "{\"a\": {\"b\": \"}\\\"{\"}} {\"c\": \"\\\\\"}{\"d\": ".getBytes(StandardCharsets.UTF_8);
        // Characters 1 to 20 make up the first object exactly; the space after it is left for the
        // next call.
        assertEquals(20, peeker.getNextPacketLength(stream));
        // From offset 20, the leading space plus the 11 characters of {"c": "\\"} give 12.
        assertEquals(12, peeker.getNextPacketLength(Arrays.copyOfRange(stream, 20, stream.length)));
        // From offset 32 only the cut-off {"d": remains, which is reported as unparseable.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> peeker.getNextPacketLength(Arrays.copyOfRange(stream, 32, stream.length)));
        assertEquals(GHMessages.JSONSchemaSupport_unableToParseJSON, e.getMessage());
        // A complete top-level array is also rejected by the peeker.
        assertThrows(IllegalArgumentException.class, () -> peeker.getNextPacketLength("[1]".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void theGenericSchemaLoadsWithObjectAndArrayRoots() throws Exception {
        // Properties created with a null first argument for the JSON.fieldexpander id carry the
        // generic schema.
        Schema schema = FieldExpanderManager.getInstance().createProperties(null, "JSON.fieldexpander").getSchema();
        assertEquals("Object", schema.getRoots().getChild("Object").getTitle());
        // The Array root's id leads to a definition whose meta type is Array.
        assertEquals("Array", schema.getDefinitions().getChild(schema.getRoots().getChild("Array").getID()).getMetaType());
        assertEquals(6, schema.getDefinitions().getChild("Object").getChildren().size());
    }

    @Test
    void theEncodingMatcherReadsTheContentTypeAndTheLeadingBytes() throws Exception {
        ContentTypeEncodingMatcher matcher = (ContentTypeEncodingMatcher) host.declared.get(Host.ENCODING_MATCHERS);
        // The media type matches regardless of letter case and of parameters such as charset.
        assertTrue(matcher.matches(new ContentType("Application/JSON; charset=utf-16")));
        assertFalse(matcher.matches(new ContentType("text/plain")));
        // Without a byte order mark, UTF-8 text is detected from its leading bytes.
        assertEquals("UTF-8", matcher.getEncoding("{}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("UTF-8", matcher.getEncoding("\ufeff{}".getBytes(StandardCharsets.UTF_8)));
        // Without a mark, UTF-16 big-endian text is also told apart by its leading bytes.
        assertEquals("UTF-16BE", matcher.getEncoding("{}".getBytes(StandardCharsets.UTF_16BE)));
        assertEquals("UTF-16LE", matcher.getEncoding("\ufeff{}".getBytes(StandardCharsets.UTF_16LE)));
        assertEquals("UTF-32BE", matcher.getEncoding("{}".getBytes("UTF-32BE")));
        assertEquals("UTF-32LE", matcher.getEncoding("\ufeff{}".getBytes("UTF-32LE")));
        // A one-byte body and a null array both give null rather than an encoding.
        assertNull(matcher.getEncoding("{".getBytes(StandardCharsets.UTF_8)));
        assertNull(matcher.getEncoding(null));
    }
}
