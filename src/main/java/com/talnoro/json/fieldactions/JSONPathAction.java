/*
 * A validate action that checks a field's value against a JSONPath expression. process rejects
 * message, byte-array and object types, and expands tags in the expression when tags are used. It
 * then requires a non-blank expression and a non-null value, parses the value as JSON and reports
 * whether the path matches. Every failing step adds at most one result, only at a level the result
 * collection supports, and then stops, so a call yields one result or none; a match adds a PASS
 * result with no message.
 */
package com.talnoro.json.fieldactions;

import com.talnoro.fieldactions.ActionResultCollection;
import com.talnoro.fieldactions.ActionResultCollection.ResultLevel;
import com.talnoro.fieldactions.ActionResultImpl;
import com.talnoro.fieldactions.FieldAction;
import com.talnoro.fieldactions.FieldActionObject;
import com.talnoro.fieldactions.FieldActionObjectAttribute;
import com.talnoro.fieldactions.FieldActionProcessingContext;
import com.talnoro.fieldactions.MessageTagExpressionAction;
import com.talnoro.json.JSONPathStringParser;
import com.talnoro.json.nls.GHMessages;
import com.talnoro.tags.TagNotFoundException;
import com.talnoro.tags.TagUtils;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.TypeManager;
import com.jayway.jsonpath.InvalidJsonException;

import java.text.MessageFormat;
import java.text.ParseException;

import org.apache.commons.lang3.StringUtils;

public class JSONPathAction extends MessageTagExpressionAction {

    public static final String NAME = GHMessages.JSONPathAction_jsonPath;

    /**
     * Type code 14 identifies this action; the field action extension publishes the same value as
     * its type string.
     */
    public static final int TYPE = 14;

    @Override
    public String getActionName() {
        return NAME;
    }

    @Override
    public int getActionType() {
        return TYPE;
    }

    @Override
    public int getOuterType() {
        // validate
        return 1;
    }

    @Override
    public void process(FieldActionProcessingContext context, ActionResultCollection result, FieldActionObject sourceNode, FieldActionObject inputNode) {

        // The core type takes precedence; the plain type is used only when no core type is set.
        Type type = (Type) inputNode.getAttribute(FieldActionObjectAttribute.CORE_TYPE);
        if (type == null) {
            type = (Type) inputNode.getAttribute(FieldActionObjectAttribute.TYPE);
        }
        // These types are rejected at COMPILE level before the expression is looked at.
        if (type.isMessage() || type.getType() == NativeTypes.BYTE_ARRAY.getType() || type.getType() == NativeTypes.OBJECT.getType()) {
            if (result.isStatusSupportted(ResultLevel.COMPILE)) {
                Type primType = TypeManager.INSTANCE.getNativeType(type);
                String name = type.getName();
                // When the native type's name differs, it is added in parentheses, so the message
                // reads like Name (NativeName).
                if (!primType.getName().equals(type.getName())) {
                    name += " (" + primType.getName() + ")";
                }
                result.add(new ActionResultImpl(sourceNode, inputNode, this, ResultLevel.COMPILE, MessageFormat.format(GHMessages.JSONPathAction_jsonPathInvalidType, name)));
            }
            return;
        }

        String jsonPath = getExpression();
        // Tags are expanded only when the action uses tags and the expression contains some; only
        // an expanded expression has its syntax checked here, while an untagged one is first
        // parsed during matching.
        if (super.isUseTags() && TagUtils.containsTags(new String[]{jsonPath})) {
            try {
                jsonPath = getTagReplacedValue(context.getTagDataStore(), jsonPath, context, result, sourceNode).toString();

            } catch (TagNotFoundException e) {
                // An unknown tag gives a COMPILE-level result that carries the exception message.
                if (result.isStatusSupportted(ResultLevel.COMPILE)) {
                    result.add(new ActionResultImpl(sourceNode, inputNode, this, ResultLevel.COMPILE, e.getMessage()));
                }
                return;
            }

            JSONPathStringParser parser = new JSONPathStringParser();
            if (!parser.isValidExpression(jsonPath)) {
                if (result.isStatusSupportted(ResultLevel.WARNING)) {
                    result.add(new ActionResultImpl(sourceNode, inputNode, this, ResultLevel.WARNING, GHMessages.JSONPathAction_jsonPathInvalidExpression));
                }
                return;
            }
        }

        // A blank expression, including one that expands to blank, stops with a FATAL result.
        if (StringUtils.isBlank(jsonPath)) {
            if (result.isStatusSupportted(ResultLevel.WARNING)) {
                result.add(new ActionResultImpl(sourceNode, inputNode, this, ResultLevel.FATAL, GHMessages.JSONPathAction_jsonPathEmptyExpression));
            }
            return;
        }

        if (inputNode.getAttribute(FieldActionObjectAttribute.VALUE) == null) {
            if (result.isStatusSupportted(ResultLevel.WARNING)) {
                result.add(new ActionResultImpl(sourceNode, inputNode, this, ResultLevel.FATAL, GHMessages.JSONPathAction_jsonPathNullExpression));
            }

            return;
        }

        // The value is matched in its toString form; text that is not valid JSON is caught below
        // and reported as a warning.
        String input = inputNode.getAttribute(FieldActionObjectAttribute.VALUE).toString();

        try {
            JSONPathStringParser parser = new JSONPathStringParser(input);
            // A path that does not match gives a WARNING naming the expanded path.
            if (!parser.matches(jsonPath)) {
                if (result.isStatusSupportted(ResultLevel.WARNING)) {
                    result.add(new ActionResultImpl(sourceNode, inputNode, this, ResultLevel.WARNING, MessageFormat.format(GHMessages.JSONPathAction_jsonPathNoMatch, jsonPath)));
                }
                return;
            }
        } catch (ParseException | InvalidJsonException e) {
            // A malformed expression and invalid JSON input are both reported as WARNING, with the
            // parser's message included.
            if (result.isStatusSupportted(ResultLevel.WARNING)) {
                result.add(new ActionResultImpl(sourceNode, inputNode, this, ResultLevel.WARNING, MessageFormat.format(GHMessages.JSONPathAction_jsonPathProblemWithExpression, jsonPath, e.getMessage())));
            }
            return;
        }

        if (result.isStatusSupportted(ResultLevel.PASS)) {
            result.add(new ActionResultImpl(sourceNode, inputNode, this, ResultLevel.PASS, null));
        }
    }

    @Override
    public FieldAction cloneAction() {
        // Builds the clone by applying copyTo to a fresh JSONPathAction.
        return copyTo(new JSONPathAction());
    }
}
