// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

import com.talnoro.lang.Visitor;

public final class AssocDefs {
    private AssocDefs() {
    }

    /** Visits the element itself when it is an association, then every association below it. */
    public static void visit(Visitor<AssocDef> visitor, ListChildren<AssocDef> element) {
        if (element == null) {
            return;
        }
        if (element instanceof AssocDef) {
            visitor.visit((AssocDef) element);
        }
        for (AssocDef child : element) {
            visit(visitor, child);
        }
    }
}
