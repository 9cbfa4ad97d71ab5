// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Tags are written %%name%% in text. */
public final class TagUtils {
    private static final Pattern TAG = Pattern.compile("%%([^%]+)%%");

    private TagUtils() {
    }

    public static boolean containsTags(String... values) {
        for (String value : values) {
            if (value != null && TAG.matcher(value).find()) {
                return true;
            }
        }
        return false;
    }

    /** The text with each tag replaced by its value in the store. */
    public static String replaceTags(String text, TagDataStore store) throws TagNotFoundException {
        Matcher m = TAG.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            if (!store.contains(m.group(1))) {
                throw new TagNotFoundException(m.group(1));
            }
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(store.getValue(m.group(1)))));
        }
        return m.appendTail(out).toString();
    }
}
