/*
 * Turns the field actions attached to a JSON message tree into JSONPath-based actions. A factory
 * creates one converter per call and only accepts roots whose node formatter is
 * "JSON.nodeformatter"; the call chosen decides whether disabled actions are kept. process walks
 * the tree depth-first from the root's first child. For each node it builds a dotted path stem
 * from its message ancestors, converts validate, store and leaf modify actions into one list and
 * filter actions into a second, and returns both together. Leaf modify actions are removed from
 * the tree and saved under a new tag in the tag store, so the walk changes both the tree and the
 * store.
 */
package com.talnoro.json.fieldactions;

import com.talnoro.a3.a3GUI.editor.messageeditor.actions.ActionsToPathExtension;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.fieldexpander.CollapsedActions;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.fieldactions.FieldAction;
import com.talnoro.fieldactions.FieldActionGroup;
import com.talnoro.fieldactions.store.StoreAction;
import com.talnoro.fieldactions.validate.DoesExistAction;
import com.talnoro.fieldactions.validate.equality.EqualityAction;
import com.talnoro.fieldactions.validate.length.LengthAction;
import com.talnoro.fieldactions.validate.name.NameAction;
import com.talnoro.fieldactions.validate.regex.RegexAction;
import com.talnoro.fieldactions.value.value.ValueAction;
import com.talnoro.tags.TagDataStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class ActionsToJSONPath {

    /**
     * Both collapse methods build a fresh converter, so the result lists start empty on every call
     * and nothing carries over between calls.
     */
    public static class ActionsToJSONPathFactory implements ActionsToPathExtension {

        @Override
        public boolean canGeneratePaths(MessageFieldNode root) {
            // A null root, or a root without a formatter, cannot be converted; otherwise only the
            // exact JSON formatter id qualifies.
            if (root != null && root.getNodeFormatter() != null) {
                return Objects.equals("JSON.nodeformatter", root.getNodeFormatter());
            }

            return false;
        }

        @Override
        public CollapsedActions collapseAllActions(MessageFieldNode root, TagDataStore messageTagsStore) {
            // true keeps disabled validate and filter actions, turning them into disabled path
            // actions; store and modify actions are converted whatever this flag is.
            return new ActionsToJSONPath(root, messageTagsStore, true).process();
        }

        @Override
        public CollapsedActions collapseEnabledActions(MessageFieldNode root, TagDataStore messageTagsStore) {
            // false drops disabled validate and filter actions, because their generators return
            // null for them.
            return new ActionsToJSONPath(root, messageTagsStore, false).process();
        }
    }

    /**
     * Receives the tags created for collapsed modify groups and is checked so that those tag names
     * stay unique.
     */
    private final TagDataStore tagDataStore;
    private final MessageFieldNode root;
    private final boolean retainAllActions;
    /**
     * Filled in walk order: for each node its validate paths, then its store paths, then the value
     * action for its modify group.
     */
    private final List<FieldAction> jsonPathActions = new ArrayList<FieldAction>();
    /**
     * Path actions converted from each node's filter group, in the same depth-first order.
     */
    private final List<FieldAction> filterActions = new ArrayList<FieldAction>();

    private ActionsToJSONPath(MessageFieldNode root, TagDataStore tagDataStore, boolean retainAllActions) {
        this.tagDataStore = tagDataStore;
        this.root = root;
        this.retainAllActions = retainAllActions;
    }

    /**
     * Only the subtree under the root's first child is visited, so the root must have a child; the
     * root's own actions and any later children are not converted.
     */
    private CollapsedActions process() {
        buildJSONPathList((MessageFieldNode) root.getChild(0));
        return new CollapsedActions(jsonPathActions, filterActions);
    }

    /**
     * Handles a node before its children, so a parent's actions come before its descendants' in
     * both lists; the stem is rebuilt for every node by walking up to the root.
     */
    private void buildJSONPathList(MessageFieldNode node) {

        StringBuilder jsonPath = new StringBuilder();
        buildJSONPathStem(node, jsonPath);
        String jsonPathStem = jsonPath.toString();

        // action type 1: validate
        FieldActionGroup validateActions = node.getFieldActionGroup().getActionsOfType(1);
        collapseValidateActions(validateActions, jsonPathStem, node, jsonPathActions);

        // action type 2: store
        FieldActionGroup storeActions = node.getFieldActionGroup().getActionsOfType(2);
        collapseStoreActions(storeActions, jsonPathStem, node, jsonPathActions);

        // action type 0: modify
        FieldActionGroup modifyActions = node.getFieldActionGroup().getActionsOfType(0);
        // Message nodes keep their modify actions; only leaves are collapsed into a tag.
        if (!node.isMessage()) {
            collapseLeafModifyActions(modifyActions, jsonPathStem, node, jsonPathActions);
        }

        // Filter actions go through the same conversion as validate actions, but into the separate
        // filter list.
        collapseValidateActions(node.getFilterActionGroup(), jsonPathStem, node, filterActions);

        node.getChildren().stream()
                .forEach(child -> buildJSONPathList(child));

    }

    /**
     * Prepends one segment per qualifying node while recursing upward, so the result reads
     * outermost first. Example: leaf id under message order under a message named Object gives the
     * stem .order; the caller appends the leaf's own name later.
     */
    private final void buildJSONPathStem(MessageFieldNode childNode, StringBuilder jsonPath) {
        // Stops at the root, at a node with field expander properties or at an unnamed node, so
        // nothing above such a node enters the stem.
        if (childNode.equals(root) || childNode.getFieldExpanderProperties() != null || childNode.getName() == null) {
            return;
        }

        // Only message nodes add a segment, and nodes named Object are skipped, so leaves and
        // Object wrappers leave the path unchanged while the walk goes on upward.
        if (childNode.isMessage() && !Objects.equals("Object", childNode.getName())) {
            // A blank name gives an empty segment, but the index step below can still add a suffix
            // such as [1].
            String entry = StringUtils.isNotBlank(childNode.getName()) ? new StringBuilder(".").append(childNode.getName()).toString() : "";
            if (childNode.getParent() != null && childNode.getName() != null) {
                entry = addIndexes(childNode, entry);
            }

            // Inserting at the front keeps ancestors on the left, because this node is handled
            // before its parent.
            jsonPath.insert(0, entry);
        }

        MessageFieldNode node = (MessageFieldNode) childNode.getParent();
        if (node != null) {
            buildJSONPathStem(node, jsonPath);
        }

    }

    /**
     * Adds an array index when the parent holds more than one child with this node's name; the
     * index is this node's zero-based position among them. Example: siblings a, a, a with this
     * node second give .a[1], while a lone a gets no suffix.
     */
    private String addIndexes(MessageFieldNode childNode, String entry) {
        int index = -1;
        int count = -1;

        Iterator<MessageFieldNode> it = ((MessageFieldNode) childNode.getParent()).getChildren().iterator();
        while (it.hasNext()) {
            MessageFieldNode element = it.next();
            if (!Objects.equals(childNode.getName(), element.getName())) {
                continue;
            }

            // count becomes the zero-based position of each same-named sibling, so index records
            // this node's position.
            count++;
            if (childNode == element) {
                index = count;
            }
            // Scanning ends early once this node is found after the first match and a third match
            // is counted; otherwise every sibling is checked.
            if (index > 0 && count > 1) {
                break;
            }
        }
        // A count above 0 means at least two same-named siblings exist, and an index above -1
        // means this node was one of them.
        if (count > 0 && index > -1) {
            entry = new StringBuilder(entry).append("[").append(index).append("]").toString();
        }

        return entry;

    }

    /**
     * Moves a leaf's modify group into a new tag and replaces it with a single value action that
     * refers to that tag.
     */
    private final void collapseLeafModifyActions(FieldActionGroup group, String jsonPathStem, MessageFieldNode childNode,
                                                 List<FieldAction> jsonPathActions) {
        // Empty groups, and groups holding just one action of type 0, stay on the node and produce
        // nothing.
        if (!group.isEmpty() && (group.size() != 1 || group.get(0).getActionType() != 0)) {
            FieldActionGroup newGroup = new FieldActionGroup();
            SimpleXMLConfig config = new SimpleXMLConfig();
            // The new group is rebuilt from the saved state of the old one, and that state is
            // captured before the originals are removed from the node.
            group.saveState(config);
            newGroup.restoreState(config);
            childNode.getFieldActionGroup().removeAll(group);

            jsonPathStem = generateTagName(jsonPathStem, childNode);
            // The name the store returns, not the one requested, is the one written into the value
            // expression.
            jsonPathStem = tagDataStore.newUniqueValue(jsonPathStem, jsonPathStem, null, newGroup);

            ValueAction valAction = new ValueAction();
            // Wraps the tag name in %% markers, e.g. %%_.order.id%%.
            valAction.setExpression(new StringBuilder("%%").append(jsonPathStem).append("%%").toString());
            jsonPathActions.add(valAction);
        }
    }

    /**
     * Serves both validate and filter groups: every action that yields a path becomes a
     * JSONPathAction with the same enabled state, added to the given list in group order.
     */
    private final void collapseValidateActions(FieldActionGroup group, String jsonPathStem, MessageFieldNode childNode,
                                               List<FieldAction> jsonPathActions) {
        for (FieldAction action : group) {

            // Leaves and message nodes use different generators; on a message node only does-exist
            // actions produce a path.
            String jsonPath = childNode.isLeaf() ? generateLeafValidateAction(jsonPathStem, childNode, action)
                    : generateMessageValidateAction(jsonPathStem, childNode, action);

            if (jsonPath != null) {
                JSONPathAction jsonPathAction = new JSONPathAction();
                jsonPathAction.setExpression(jsonPath);
                jsonPathAction.setEnabled(action.isEnabled());
                jsonPathActions.add(jsonPathAction);
            }
        }
    }

    /**
     * Maps an action type to its path builder; types other than 0, 1, 2, 5 and 10, and disabled
     * actions when not all are retained, give null, so no action is created.
     */
    private String generateLeafValidateAction(String jsonPathStem, MessageFieldNode childNode, FieldAction action) {
        if (retainAllActions || action.isEnabled()) {
            switch (action.getActionType()) {
                case 1: // length
                    return generateLengthJSONPath(jsonPathStem, action, childNode);
                case 2: // regex
                    return generateRegexJSONPath(jsonPathStem, action, childNode);
                case 0: // equality
                    return generateEqualityJSONPath(jsonPathStem, action, childNode);
                case 5: // name
                    return generateNameJSONPath(jsonPathStem, action, childNode);
                // Does-exist uses the name path: the path to the field itself, with no filter
                // expression.
                case 10: // does exist
                    return generateNameJSONPath(jsonPathStem, action, childNode);
                default:
                    break;
            }
        }

        return null;
    }

    /**
     * Appends the leaf's name to the stem, e.g. .order and id give .order.id.
     */
    private String generateNameJSONPath(String jsonPathStem, FieldAction action, MessageFieldNode childNode) {
        // The type code alone is not enough; the action must also be one of these two classes.
        if (!(action instanceof NameAction) && !(action instanceof DoesExistAction)) {
            return null;
        }
        if (!StringUtils.isNotBlank(childNode.getName())) {
            return null;
        }
        return new StringBuilder(jsonPathStem).append(".").append(childNode.getName()).toString();
    }

    private String generateMessageValidateAction(String jsonPathStem, MessageFieldNode childNode, FieldAction action) {
        // only the does-exist action (type 10) applies to a message node; a disabled one yields
        // null unless all actions are retained
        if ((retainAllActions || action.isEnabled()) && action.getActionType() == 10) {
            // The stem already ends with this message's own segment unless the message is named
            // Object or has a blank name, so it is returned as it is.
            return jsonPathStem;
        }
        return null;
    }

    /**
     * Picks a tag name for a leaf: the stem plus the name, with a counter appended while the store
     * already holds that name, then an underscore prefix. The store is checked for the name
     * without the underscore. Example: if .order.id is taken, .order.id0 is tried next and
     * _.order.id0 is returned.
     */
    private final String generateTagName(String jsonPathStem, MessageFieldNode node) {
        jsonPathStem = new StringBuilder(jsonPathStem).append(".").append(node.getName()).toString();

        String stem = jsonPathStem;
        int count = 0;
        while (tagDataStore.contains(jsonPathStem)) {
            // The counter is appended to the unnumbered name each time, so candidates run name0,
            // name1, not name01.
            jsonPathStem = new StringBuilder(stem).append(count).toString();
            count++;
        }
        return new StringBuilder("_").append(jsonPathStem).toString();
    }

    /**
     * Only StoreAction instances are converted; any other action in the store group is ignored.
     */
    private final void collapseStoreActions(FieldActionGroup group, String jsonPathStem, MessageFieldNode childNode,
                                            List<FieldAction> jsonPathActions) {
        for (FieldAction action : group) {
            if (action instanceof StoreAction) {
                collapseStoreAction((StoreAction) action, jsonPathStem, childNode, jsonPathActions);
            }
        }
    }

    /**
     * Each store action becomes a JSONPathStoreAction that points at the stem plus the node's
     * name, with instance number 1; nodes with a blank or missing name produce nothing.
     */
    private void collapseStoreAction(StoreAction action, String jsonPathStem, MessageFieldNode childNode,
                                     List<FieldAction> jsonPathActions) {
        if (StringUtils.isNotBlank(childNode.getName())) {

            JSONPathStoreAction newAction = new JSONPathStoreAction();
            newAction.setInstanceNumber("1");
            newAction.setExpression(new StringBuilder(jsonPathStem).append(".").append(childNode.getName()).toString());
            newAction.copyOf(action);

            jsonPathActions.add(newAction);
        }
    }

    /**
     * jsonPathStem[?(@.name =~ /.{1}/)]
     */
    private final String generateRegexJSONPath(String jsonPathStem, FieldAction action, MessageFieldNode childNode) {
        // The expression is inserted as written, with no delimiters added, so any delimiters such
        // as /.../ must be part of the stored expression; a null expression leaves nothing after
        // =~.
        if (action instanceof RegexAction) {
            String expr = ((RegexAction) action).getExpression();
            if (expr == null) {
                expr = "";
            }
            return new StringBuilder(jsonPathStem).append(String.format("[?(@.%s =~ %s)]", childNode.getName(), expr))
                    .toString();
        }

        return null;
    }

    /**
     * jsonPathStem[?(@.name =~ /^.{min,max}$/)]
     */
    private final String generateLengthJSONPath(String jsonPathStem, FieldAction action, MessageFieldNode childNode) {
        // Unlike the regex form, this checks for a blank name. Example: min 2 and max 5 on field
        // code give stem[?(@.code =~ /^.{2,5}$/)].
        if ((action instanceof LengthAction) && StringUtils.isNotBlank(childNode.getName())) {
            return new StringBuilder(jsonPathStem).append(String.format("[?(@.%s =~ /^.{%s,%s}$/)]",
                    childNode.getName(), ((LengthAction) action).getMinLength(), ((LengthAction) action).getMaxLength()))
                    .toString();
        }

        return null;
    }

    /**
     * jsonPathStem[?(@.name == expression)]
     */
    private final String generateEqualityJSONPath(String jsonPathStem, FieldAction action, MessageFieldNode childNode) {
        if (action instanceof EqualityAction) {

            // A null expression becomes empty, which is not a number, so it ends up compared
            // against the quoted string ''.
            String expr = ((EqualityAction) action).getExpression();
            if (expr == null) {
                expr = "";
            }

            if (!NumberUtils.isNumber(expr) && !Objects.equals("true", expr) && !Objects.equals("false", expr)) {
                // values other than numbers and booleans are compared as quoted strings, with
                // backslashes and quotes escaped
                expr = String.format("'%s'", expr.replace("\\", "\\\\").replace("'", "\\'"));
                // Example: O'Brien becomes 'O\'Brien', giving stem[?(@.name == 'O\'Brien')].
                return new StringBuilder(jsonPathStem).append(String.format("[?(@.%s == %s)]", childNode.getName(), expr))
                        .toString();
            }

            // Numbers and the exact literals true and false stay unquoted, e.g. 42 gives [?(@.qty
            // == 42)]; a capitalised True would be quoted.
            return new StringBuilder(jsonPathStem).append(String.format("[?(@.%s == %s)]", childNode.getName(), expr))
                    .toString();

        }

        return null;
    }
}
