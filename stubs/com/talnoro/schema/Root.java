// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

/** A root of a schema; its id is the id of the definition it starts from. */
public class Root extends SchemaElement<Root> {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
