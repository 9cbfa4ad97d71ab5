// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.tags;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The tags of a test: a value for each name, and what a tag was made with. */
public class TagDataStore {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> data = new LinkedHashMap<>();

    public boolean contains(String name) {
        return values.containsKey(name);
    }

    public Object getValue(String name) {
        return values.get(name);
    }

    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    public Set<String> getNames() {
        return values.keySet();
    }

    public Object getData(String name) {
        return data.get(name);
    }

    /** Makes a new tag, numbering the name when it is taken, and returns the name used. */
    public String newUniqueValue(String name, Object value, String description, Object tagData) {
        String unique = name;
        for (int i = 1; contains(unique); i++) {
            unique = name + i;
        }
        values.put(unique, value);
        data.put(unique, tagData);
        return unique;
    }
}
