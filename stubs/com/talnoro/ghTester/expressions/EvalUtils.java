// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.ghTester.expressions;

/** String literals in expressions are written between double quotes. */
public final class EvalUtils {
    private EvalUtils() {
    }

    public static boolean isString(String value) {
        return value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"");
    }

    public static String getString(String literal) {
        return literal.substring(1, literal.length() - 1);
    }
}
