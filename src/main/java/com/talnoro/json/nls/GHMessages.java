/*
 * Holds the plugin's localized messages as public static String fields, filled from the GHMessages
 * bundle when the class loads, with the field names as keys; other code reads them directly, for
 * example as warning text and display names.
 */
package com.talnoro.json.nls;

import com.talnoro.common.GHMessageIdDecorator;

import org.eclipse.osgi.util.NLS;

public class GHMessages extends NLS {

	private static final String BUNDLE_NAME = "com.talnoro.json.nls.GHMessages"; //$NON-NLS-1$
	private static final String BUNDLE_MSGIDS = "com.talnoro.json.nls.GHMessageIdentifiers"; //$NON-NLS-1$

	static {
		// Fields are filled from the message bundle first, and the identifier bundle is applied to
		// the class only afterwards, so the decorator runs on fields that are already filled.
		NLS.initializeMessages(BUNDLE_NAME, GHMessages.class);
		GHMessageIdDecorator.decorate(BUNDLE_MSGIDS, GHMessages.class); 
	}

	private GHMessages() {
		// Do not instantiate
	}

	/**
	 * Each field name must match a key in the bundle's properties file, so renaming a field needs
	 * the same rename there.
	 */
	public static String JSONSchemaSupport_unableToParseJSON;
	public static String JSONFieldExpander_0;
	public static String JSONFieldExpander_2;
	public static String JSONFieldExpander_4;
	public static String JSONFieldExpander_fieldNotExpandedException;
	public static String JSONFieldExpander_multiLineIndented;
	public static String JSONFieldExpander_singleLine;
	public static String JSONFieldExpanderPropertiesEditor_style;
	public static String JSONPlugin_JSONSchemaDescription1;
	public static String JSONPlugin_JSONSchemaDescription2;
	public static String JSONPlugin_useThisCreateJasonBasedMsg;
	public static String JSONPluginConstants_jasonSupport;
	public static String JSONContext_asUriErrorMessage;
	public static String TransformationContext_UsupportedEncodingErrorMessage;
	public static String JSONPathAction_jsonPath;

	public static String JSONPathAction_jsonPathNoMatch;
	public static String JSONPathAction_jsonPathEmptyExpression;
	public static String JSONPathAction_jsonPathInvalidExpression;
	public static String JSONPathAction_jsonPathInvalidType;
	public static String JSONPathAction_jsonPathNullExpression;
	/**
	 * Used with MessageFormat and two arguments: the expression first, then the exception message.
	 */
	public static String JSONPathAction_jsonPathProblemWithExpression;
	/**
	 * The collapse warning is formatted with the node name, while the parse warning is used as a
	 * plain prefix to the exception message.
	 */
	public static String JSONPathStoreAction_couldNotCollapseToJSON;
	public static String JSONPathStoreAction_couldNotParseJSON;
	
	public static String JSONPathStoreAction_jsonPathQuery;

	public static String JSONPathStoreActionComponent_query;
}
