// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.stringparser;

/** What a string parser found: a value, or no match. */
public final class Result {
    private static final Result NO_MATCH = new Result(false, null);

    private final boolean match;
    private final Object value;

    private Result(boolean match, Object value) {
        this.match = match;
        this.value = value;
    }

    public static Result of(Object value) {
        return new Result(true, value);
    }

    public static Result noMatch() {
        return NO_MATCH;
    }

    public boolean isMatch() {
        return match;
    }

    public Object getValue() {
        return value;
    }

    /** The value as text; the given text for no match or a null value. */
    public String getAsStringOrElse(String other) {
        return value == null ? other : String.valueOf(value);
    }

    @Override
    public String toString() {
        return match ? String.valueOf(value) : "no match";
    }
}
