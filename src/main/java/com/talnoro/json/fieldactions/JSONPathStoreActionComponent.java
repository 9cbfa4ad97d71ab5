/*
 * Editor component for a JSONPath store action: it labels the expression as a query and tests
 * expressions with a JSONPathExpressionTester, building a new tester on each call.
 */
package com.talnoro.json.fieldactions;

import com.talnoro.expressions.ExpressionTester;
import com.talnoro.fieldactions.store.ExpressionComponent;
import com.talnoro.fieldactions.store.StoreAction;
import com.talnoro.json.nls.GHMessages;
import com.talnoro.tags.TagDataStore;

public class JSONPathStoreActionComponent extends ExpressionComponent {

	public JSONPathStoreActionComponent(final StoreAction dataAction, final TagDataStore tds) {
		super(dataAction, tds);
	}

	public String getExpressionType() {
		return GHMessages.JSONPathStoreActionComponent_query;
	}

	public ExpressionTester getExpressionTester() {
		return new JSONPathExpressionTester();
	}

}
