// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.config;

import java.util.Collection;
import java.util.List;

/** A named node with string values and named children. */
public interface Config {
    String getName();

    String getString(String key);

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    <E extends Enum<E>> E getEnum(Class<E> type, String key, E defaultValue);

    /** A null value removes the key. */
    void set(String key, Object value);

    void addChild(Config child);

    List<Config> getChildren();

    Collection<Config> getChildrenCalled(String name);

    Config clone();
}
