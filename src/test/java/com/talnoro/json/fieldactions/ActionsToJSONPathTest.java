/*
 * Checks how the ActionsToPathExtension declared by the host turns field actions on a JSON message
 * into JSONPath expressions. Each test builds the ORDER message with host.withActions from
 * "field:action" specs, collapses it keeping either only enabled actions or all of them, and
 * compares the result through describe. Filter actions come back in a separate list from the other
 * actions.
 */
package com.talnoro.json.fieldactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnoro.a3.a3GUI.editor.messageeditor.actions.ActionsToPathExtension;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.fieldexpander.CollapsedActions;
import com.talnoro.fieldactions.FieldAction;
import com.talnoro.fieldactions.FieldActionGroup;
import com.talnoro.fieldactions.TagExpressionAction;
import com.talnoro.tags.TagDataStore;

import example.Host;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ActionsToJSONPathTest {
    /**
     * Holds a nested customer, a two-element items array and a top-level boolean; specs name
     * fields by key only.
     */
    private static final String ORDER = "{\"customer\": {\"name\": \"Ann\", \"address\": {\"city\": \"Leeds\"}},"
            + " \"items\": [{\"sku\": \"A-1\", \"qty\": 2, \"price\": 3.5}, {\"sku\": \"B-7\", \"qty\": 1}], \"paid\": false}";
    private static Host host;
    private static ActionsToPathExtension toPath;

    @BeforeAll
    static void load() throws Exception {
        host = Host.load();
        toPath = (ActionsToPathExtension) host.declared.get(Host.ACTIONS_TO_PATH);
    }

    /**
     * Store actions print as "store path #instance -> tag" and every other action as its
     * expression, with "!" before disabled ones; any other action kind is cast to
     * TagExpressionAction.
     */
    private static List<String> describe(List<FieldAction> actions) {
        return actions.stream().map(a -> (a.isEnabled() ? "" : "!") + (a instanceof JSONPathStoreAction
                ? "store " + ((JSONPathStoreAction) a).getExpression() + " #" + ((JSONPathStoreAction) a).getInstanceNumber() + " -> " + ((JSONPathStoreAction) a).getTagName()
                : ((TagExpressionAction) a).getExpression())).collect(Collectors.toList());
    }

    @Test
    void fieldActionsOnAJSONMessageBecomeJSONPathActions() throws Exception {
        List<String> specs = List.of("name:equals=Ann", "city:!regex=/^L/", "customer:exists", "sku:exists", "qty:store=q", "paid:filter-equals=false");
        MessageFieldNode message = host.withActions(ORDER, specs);
        assertTrue(toPath.canGeneratePaths(message));
        CollapsedActions enabled = toPath.collapseEnabledActions(message, new TagDataStore());
        // Existence checks become plain paths, equality checks become filters on the parent path,
        // fields in the first items element get index [0], and the store keeps instance 1 and tag
        // q.
        assertEquals(List.of(".customer", ".customer[?(@.name == 'Ann')]", ".items[0].sku", "store .items[0].qty #1 -> q"), describe(enabled.getActions()));
        // The filter-equals on the top-level paid field has no leading path.
        assertEquals(List.of("[?(@.paid == false)]"), describe(enabled.getFilterActions()));
        // A fresh message is built for the second collapse, which also keeps the disabled negated
        // city regex, shown with "!".
        CollapsedActions all = toPath.collapseAllActions(host.withActions(ORDER, specs), new TagDataStore());
        assertEquals(List.of(".customer", ".customer[?(@.name == 'Ann')]", "!.customer.address[?(@.city =~ /^L/)]", ".items[0].sku", "store .items[0].qty #1 -> q"),
                describe(all.getActions()));
    }

    @Test
    void onlyTheJSONFormatterGeneratesPaths() throws Exception {
        MessageFieldNode message = host.withActions(ORDER, List.of());
        // Paths are generated only when the node formatter is the JSON one; another formatter,
        // none at all, or a null message all give false.
        message.setNodeFormatter("XML.nodeformatter");
        assertFalse(toPath.canGeneratePaths(message));
        message.setNodeFormatter(null);
        assertFalse(toPath.canGeneratePaths(message));
        assertFalse(toPath.canGeneratePaths(null));
    }

    @Test
    void leafChecksQuoteTextAndUseTheirKind() throws Exception {
        CollapsedActions collapsed = toPath.collapseEnabledActions(host.withActions(ORDER,
                List.of("name:equals=O'Brien", "qty:equals=2", "paid:equals=true", "sku:length=1-3", "price:name", "price:regex")), new TagDataStore());
        // Text is single-quoted with inner quotes escaped, numbers and booleans are unquoted, the
        // length range 1-3 becomes the regex ^.{1,3}$, a name action gives the bare path, and a
        // regex with no pattern leaves the right side empty.
        assertEquals(List.of(".customer[?(@.name == 'O\\'Brien')]", ".items[0][?(@.sku =~ /^.{1,3}$/)]", ".items[0][?(@.qty == 2)]", ".items[0].price", ".items[0][?(@.price =~ )]", "[?(@.paid == true)]"),
                describe(collapsed.getActions()));
    }

    @Test
    void modifyActionsMoveIntoANewTagReadByAValueAction() throws Exception {
        TagDataStore tags = new TagDataStore();
        MessageFieldNode message = host.withActions(ORDER, List.of("price:value=1", "price:value=%%p%%", "qty:value=5"));
        CollapsedActions collapsed = toPath.collapseEnabledActions(message, tags);
        // Both value actions on price collapse into one action that reads the new tag.
        assertEquals(List.of("%%_.items[0].price%%"), describe(collapsed.getActions()));
        // That tag is named "_" followed by the path of the field.
        assertEquals(List.of("_.items[0].price"), List.copyOf(tags.getNames()));
        FieldActionGroup moved = (FieldActionGroup) tags.getData("_.items[0].price");
        // The group stored under the tag holds the original value actions in order.
        assertEquals(List.of("1", "%%p%%"), describe(List.of(moved.get(0), moved.get(1))));
        MessageFieldNode items0 = message.getChild(0).getChild(1).getChild(0);
        // Child 2 of the first item is price, and its own action group is emptied by the collapse.
        assertTrue(items0.getChild(2).getFieldActionGroup().isEmpty());
        // Child 1, qty, still holds its single value action, which is neither moved nor listed.
        assertEquals(1, items0.getChild(1).getFieldActionGroup().size());
    }
}
