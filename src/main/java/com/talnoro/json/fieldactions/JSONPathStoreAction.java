/*
 * Stores the result of a JSONPath query run over a field's value. The framework takes the value
 * through getInput. Its provider collapses a message node to JSON text and wraps the text in a
 * StringParser. doProcess then passes that parser and the tag store to the inherited doParser,
 * turning any exception into a warning and a null result. saveSubState and restoreSubState persist
 * the query, the instance number and the find-match and data flags under fixed keys, and the type
 * key records SERIALIZED_TYPE.
 */
package com.talnoro.json.fieldactions;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.MessageFieldNodes;
import com.talnoro.a3.a3utils.fieldexpander.DefaultCollapseSettings;
import com.talnoro.a3.a3utils.fieldexpander.FieldExpanderManager;
import com.talnoro.a3.a3utils.fieldexpander.FieldExpanderUtils;
import com.talnoro.a3.a3utils.nodeformatters.api.FormatterException;
import com.talnoro.config.Config;
import com.talnoro.fieldactions.FieldAction;
import com.talnoro.fieldactions.FieldActionObject;
import com.talnoro.fieldactions.FieldActionObjectAttribute;
import com.talnoro.fieldactions.FieldValueProvider;
import com.talnoro.fieldactions.store.ExpressionAction;
import com.talnoro.fieldactions.store.StoreAction;
import com.talnoro.fieldactions.store.copy.CopyStoreAction;
import com.talnoro.json.nls.GHMessages;
import com.talnoro.lang.Visitor;
import com.talnoro.stringparser.StringParser;
import com.talnoro.tags.TagDataStore;
import com.talnoro.type.NativeTypes;

import java.text.MessageFormat;

public class JSONPathStoreAction extends ExpressionAction {

	/**
	 * Serves as the type key: getType returns it, saveSubState writes it under the type key, and
	 * the extension class reports it as the type for this action.
	 */
	public static final String SERIALIZED_TYPE = "JSONPath";
	public static final String DISPLAY_NAME = GHMessages.JSONPathStoreAction_jsonPathQuery;

	/**
	 * Config keys for the saved state; saveSubState and restoreSubState must use the same names,
	 * or values saved earlier are read back as their defaults.
	 */
	private static final String QUERY = "query";
	private static final String INSTANCE_NUMBER = "instanceNumber";
	private static final String FIND_MATCH = "findMatch";
	private static final String DATA = "data";
	private static final String TYPE = "type";

	/**
	 * Turns the field value into a StringParser for the query. A message node is first collapsed
	 * to JSON text. Anything that is neither a node nor a string yields null, as does a parser
	 * that fails to build, which is reported as a warning.
	 */
	private static final FieldValueProvider<FieldActionObject> JSONPATH_PARSER = new FieldValueProvider<FieldActionObject>() {

		@Override
		public Object apply(final FieldActionObject obj, final Visitor<? super String> warnings) {
			Object data = obj.getAttribute(FieldActionObjectAttribute.VALUE);
			if (data instanceof MessageFieldNode) {
				final MessageFieldNode node = (MessageFieldNode) data;
				try {
					data = collapse(node);
				} catch (final FormatterException fe) {
					warnings.visit(MessageFormat.format(GHMessages.JSONPathStoreAction_couldNotCollapseToJSON, node.getName()) + fe);
					return null;
				}
			}

			if (data instanceof String) {
				try {
					return new StringParser((String) data, "JSONPath Query"); //$NON-NLS-1$
				} catch (final Exception e) {
					warnings.visit(GHMessages.JSONPathStoreAction_couldNotParseJSON + e.getMessage());
					return null;
				}
			}

			return null;
		}
		
		// Clones the node before adding it to a throwaway parent, so the caller's node is not
		// attached to that parent; the parent gets the JSON node formatter, JSON field expander
		// properties and a string core type, and after collapseField its value is the JSON text
		// that is returned.
		protected Object collapse(final MessageFieldNode data) throws FormatterException {
			final MessageFieldNode jsonNode = data.cloneNode();
			final MessageFieldNode tempParent = MessageFieldNodes.create();
			tempParent.setNodeFormatter("JSON.nodeformatter");
			tempParent.setFieldExpanderProperties(FieldExpanderManager.getInstance().createProperties(null, "JSON.fieldexpander"));
			tempParent.setCoreType(NativeTypes.STRING.getInstance());
			tempParent.addChild(jsonNode);
			
			FieldExpanderUtils.collapseField(tempParent, new DefaultCollapseSettings(false, false, false, true));
			
			return tempParent.getValue();
		}
	};


	/**
	 * Builds a CopyStoreAction that takes this action's settings through copyOf, for use as an
	 * inline action.
	 */
	public FieldAction newInlineAction() {
		final StoreAction copy = new CopyStoreAction();
		copy.copyOf(this);
		return (FieldAction) copy;
	}

	@Override
	public boolean saveSubState(final Config config) {
		// This class's own keys are written only when the superclass saves successfully; otherwise
		// false is returned and nothing is added here.
		if (super.saveSubState(config)) {
			config.set(QUERY, getExpression());
			config.set(INSTANCE_NUMBER, getInstanceNumber());
			config.set(FIND_MATCH, isFindMatch());
			config.set(DATA, isData());
			config.set(TYPE, SERIALIZED_TYPE);
			return true;
		}
		return false;
	}

	protected void restoreSubState(final Config config) {
		// Missing keys fall back to an empty query, instance number "1" and both flags false.
		final String query = config.getString(QUERY, ""); //$NON-NLS-1$
		final String instanceNumber = config.getString(INSTANCE_NUMBER, "1"); //$NON-NLS-1$
		final boolean findMatch = config.getBoolean(FIND_MATCH, false);
		if (query != null) {
			setExpression(query);
			setInstanceNumber(instanceNumber);
			setFindMatch(findMatch);
			setData(config.getBoolean(DATA, false));
		}
	}

	public String getType() {
		return SERIALIZED_TYPE;
	}

	public String getDisplayName() {
		return DISPLAY_NAME;
	}

	protected FieldValueProvider<FieldActionObject> getInput() {
		return JSONPATH_PARSER;
	}

	protected Object doProcess(final Object data, final TagDataStore tagDataStore,
			final Visitor<? super String> warnings) {
		
		// Only a StringParser from JSONPATH_PARSER is evaluated. Other input gives null; any
		// exception from doParser gives null and a warning.
		if (data instanceof StringParser) {
			try {
				return doParser( (StringParser) data, tagDataStore, warnings);
			} catch (final Exception e) {
				warnings.visit(MessageFormat.format(GHMessages.JSONPathAction_jsonPathProblemWithExpression, getExpression(), e.getMessage()));
				return null;
			}
		}
		
		return null;
	}
}
