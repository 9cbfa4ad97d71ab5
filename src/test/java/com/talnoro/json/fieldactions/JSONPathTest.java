/*
 * Covers the JSONPath support: the "JSONPath Query" string parser, the JSONPath function, the
 * validate and store field actions, and their expression editors. The actions are built through
 * the no-argument constructor of the class that each declared extension reports, then set up and
 * run against fields that Host.field wraps either as JSON text (String) or as an expanded message
 * tree (Message). Results are compared with messages from GHMessages, formatted the same way the
 * actions format them.
 */
package com.talnoro.json.fieldactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rational.rit.spi.common.util.Log;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.fieldactions.ActionResultCollection;
import com.talnoro.fieldactions.ExpressionComponent;
import com.talnoro.fieldactions.FieldActionObject;
import com.talnoro.fieldactions.FieldActionProcessingContext;
import com.talnoro.fieldactions.FieldActionStoreExtension;
import com.talnoro.fieldactions.FieldActionValidateExtension;
import com.talnoro.ghTester.expressions.EvaluationException;
import com.talnoro.json.nls.GHMessages;
import com.talnoro.stringparser.StringParser;
import com.talnoro.tags.TagDataStore;
import com.talnoro.type.NativeTypes;

import example.Host;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JSONPathTest {
    private static final String ORDER = "{\"items\": [{\"sku\": \"A-1\", \"qty\": 2}, {\"sku\": \"B-7\", \"qty\": 1}], \"paid\": false}";
    private static Host host;

    @BeforeAll
    static void load() throws Exception {
        host = Host.load();
    }

    @Test
    void theStringParserFindsTheNthMatch() throws Exception {
        StringParser parser = new StringParser(ORDER, "JSONPath Query");
        // A single match returns the JSON value itself, here the Boolean false.
        assertEquals(false, parser.parseString("$.paid").getValue());
        // An object match is returned as compact JSON text.
        assertEquals("{\"sku\":\"B-7\",\"qty\":1}", parser.parseString("$.items[1]").getValue());
        // Without an instance number, several matches come back as a JSON array.
        assertEquals("[\"A-1\",\"B-7\"]", parser.parseString("$.items[*].sku").getValue());
        // The instance number counts matches from 1, so 2 gives the second sku.
        assertEquals("B-7", parser.parseString("$.items[*].sku", 2).getValue());
        // Instance 0 gives the same result as the first match.
        assertEquals("A-1", parser.parseString("$.items[*].sku", 0).getValue());
        // Instance 3 lies beyond the two matches, so nothing matches.
        assertFalse(parser.parseString("$.items[*].sku", 3).isMatch());
        assertFalse(parser.parseString("$.nothing").isMatch());
        // matches is true when the filter selects anything at all.
        assertTrue(parser.matches("$.items[?(@.qty == 1)]"));
        assertFalse(parser.matches("$.items[?(@.qty > 5)]"));
        // A malformed filter throws ParseException from both parseString and matches.
        assertThrows(ParseException.class, () -> parser.parseString("$.items[?(@.qty >"));
        assertThrows(ParseException.class, () -> parser.matches("$.items[?(@.qty >"));
        assertTrue(StringParser.isValidExpression("JSONPath Query", "$..sku"));
        assertFalse(StringParser.isValidExpression("JSONPath Query", "$.items[?(@.qty >"));
        // A parser built without text never matches.
        assertFalse(new StringParser("JSONPath Query").parseString("$.paid").isMatch());
    }

    @Test
    void theFunctionGivesTheFirstMatchQuoted() {
        // The first match is returned wrapped in double quotes.
        assertEquals("\"A-1\"", host.function(ORDER, "$.items[*].sku"));
        // No match gives an empty quoted string.
        assertEquals("\"\"", host.function(ORDER, "$.nothing"));
        // A malformed expression throws EvaluationException.
        assertThrows(EvaluationException.class, () -> host.function(ORDER, "$.items[?("));
    }

    /**
     * Runs one fresh validate action, with the field passed in both field positions, and turns
     * each result into its level plus a space and the message when there is one.
     */
    private static List<String> validate(String expression, FieldActionObject field, TagDataStore tags) throws Exception {
        JSONPathAction action = (JSONPathAction) ((FieldActionValidateExtension) host.declared.get(Host.VALIDATE_ACTIONS)).getActionClass().getDeclaredConstructor().newInstance();
        action.setExpression(expression);
        ActionResultCollection results = new ActionResultCollection();
        action.process(new FieldActionProcessingContext(tags), results, field, field);
        List<String> levels = new ArrayList<>();
        results.getResults().forEach(r -> levels.add(r.getLevel() + (r.getMessage() == null ? "" : " " + r.getMessage())));
        return levels;
    }

    @Test
    void theValidateActionReportsOneResult() throws Exception {
        FieldActionObject text = Host.field(ORDER, NativeTypes.STRING.getInstance());
        TagDataStore tags = new TagDataStore();
        tags.setValue("sku", "B-7");
        tags.setValue("broken", "[?(");
        // %%sku%% is replaced from the tag store by B-7 before the query runs, so the filter
        // matches and the result is PASS.
        assertEquals(List.of("PASS"), validate("$.items[?(@.sku == '%%sku%%')]", text, tags));
        // A valid query with no match is only a warning.
        assertEquals(List.of("WARNING " + MessageFormat.format(GHMessages.JSONPathAction_jsonPathNoMatch, "$.items[?(@.qty > 5)]")),
                validate("$.items[?(@.qty > 5)]", text, tags));
        // An expression that is only blank is fatal.
        assertEquals(List.of("FATAL " + GHMessages.JSONPathAction_jsonPathEmptyExpression), validate(" ", text, tags));
        // A null field value is fatal even for a valid expression.
        assertEquals(List.of("FATAL " + GHMessages.JSONPathAction_jsonPathNullExpression), validate("$.paid", Host.field(null, NativeTypes.STRING.getInstance()), tags));
        // A field typed Message is rejected at compile level, naming the type.
        assertEquals(List.of("COMPILE " + MessageFormat.format(GHMessages.JSONPathAction_jsonPathInvalidType, "Message")),
                validate("$.paid", Host.field(ORDER, NativeTypes.MESSAGE.getInstance()), tags));
        // An unknown tag is reported before any query is run.
        assertEquals(List.of("COMPILE The tag 'nosuch' was not found"), validate("$.%%nosuch%%", text, tags));
        // A tag that expands into broken syntax gives a warning, not a compile error.
        assertEquals(List.of("WARNING " + GHMessages.JSONPathAction_jsonPathInvalidExpression), validate("$.items%%broken%%", text, tags));
        // Text that is not complete JSON gives a warning, formatted with an empty second argument,
        // that the test matches only by prefix.
        assertTrue(validate("$.paid", Host.field("{\"paid\": ", NativeTypes.STRING.getInstance()), tags).get(0).startsWith("WARNING "
                + MessageFormat.format(GHMessages.JSONPathAction_jsonPathProblemWithExpression, "$.paid", "")));
    }

    private static JSONPathStoreAction storeAction() throws Exception {
        return (JSONPathStoreAction) ((FieldActionStoreExtension) host.declared.get(Host.STORE_ACTIONS)).getActionClass().getDeclaredConstructor().newInstance();
    }

    @Test
    void theStoreActionStoresTheMatchFromTextOrAMessageAndKeepsItsSettings() throws Exception {
        JSONPathStoreAction store = storeAction();
        store.setExpression("$.items[*].sku");
        // Instance "2" picks the second sku, B-7.
        store.setInstanceNumber("2");
        store.setTagName("result");
        TagDataStore tags = new TagDataStore();
        store.store(Host.field(ORDER, NativeTypes.STRING.getInstance()), tags, w -> { });
        assertEquals("B-7", tags.getValue("result"));

        MessageFieldNode message = host.expand("{\"items\": [{\"sku\": \"C-3\"}, {\"sku\": \"D-4\"}]}", null, null, new Log());
        // A Message field is turned back into JSON first and then queried, so the second sku is
        // D-4.
        store.store(Host.field(message.getChild(0), NativeTypes.MESSAGE.getInstance()), tags, w -> { });
        assertEquals("D-4", tags.getValue("result"));

        Config saved = new SimpleXMLConfig("action");
        // The saved state must hold everything needed to rebuild the action.
        store.saveState(saved);
        JSONPathStoreAction restored = storeAction();
        restored.restoreState(saved);
        // A fresh action restored from it gets the expression, instance and tag back, and the type
        // is written under "type" as SERIALIZED_TYPE.
        assertEquals(List.of("$.items[*].sku", "2", "result", JSONPathStoreAction.SERIALIZED_TYPE, JSONPathStoreAction.SERIALIZED_TYPE),
                List.of(restored.getExpression(), restored.getInstanceNumber(), restored.getTagName(), saved.getString("type"), restored.getType()));
    }

    @Test
    void aMessageThatCannotBeCollapsedIsReportedAndStoresNothing() throws Exception {
        JSONPathStoreAction store = storeAction();
        store.setExpression("$.a");
        store.setTagName("result");
        MessageFieldNode message = host.expand("{\"a\": 1, \"b\": 2}", null, null, new Log());
        // Two children named "a" make the tree impossible to turn back into JSON.
        message.getChild(0).getChild(1).setName("a");
        List<String> warnings = new ArrayList<>();
        TagDataStore tags = new TagDataStore();
        // Warnings go to the given consumer, and the tag is left unset.
        store.store(Host.field(message.getChild(0), NativeTypes.MESSAGE.getInstance()), tags, warnings::add);
        assertNull(tags.getValue("result"));
        assertTrue(warnings.get(0).startsWith(MessageFormat.format(GHMessages.JSONPathStoreAction_couldNotCollapseToJSON, "Object")));
    }

    @Test
    void theValidateEditorTestsAnExpression() throws Exception {
        FieldActionValidateExtension extension = (FieldActionValidateExtension) host.declared.get(Host.VALIDATE_ACTIONS);
        // The validate editor is made by the extension's component factory from a fresh action.
        ExpressionComponent editor = (ExpressionComponent) extension.getFieldActionComponentFactory().create(null, new JSONPathAction(), new TagDataStore(), null, null, null, null);
        editor.setSampleData(ORDER);
        editor.setExpression("$.items[*].qty");
        editor.test();
        // The result text puts the match flag and the value on one line.
        assertEquals("Matches: true   Result: 2", editor.getResultText());
        editor.setExpression("$.items[?(");
        editor.test();
        // A malformed expression replaces the result with "Invalid expression".
        assertEquals("Invalid expression", editor.getResultText());
    }

    @Test
    void theStoreEditorTestsAQuery() throws Exception {
        // The store editor comes from the store extension for a fresh store action.
        ExpressionComponent editor = ((FieldActionStoreExtension) host.declared.get(Host.STORE_ACTIONS)).createStoreActionComponent(storeAction(), new TagDataStore());
        editor.setSampleData(ORDER);
        editor.setExpression("$.items[?(@.qty > 5)]");
        editor.test();
        // A query with no match reports false and "no match".
        assertEquals("Matches: false   Result: no match", editor.getResultText());
    }
}
