// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.utils;

import java.util.Objects;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlankOrNull(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}
