/*
 * Per-type handler: generateAssocDef runs first, then transform after caching.
 */
package com.talnoro.json.schema;

import com.talnoro.schema.AssocDef;

public interface JSONTypeTransformer {
	AssocDef generateAssocDef(JSONContext context, String uriId);
	void transform(JSONContext context, String uriId);
}
