// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.stringparser;

import java.text.ParseException;

public abstract class AbstractStringParser {
    public abstract Result parse(String expression) throws ParseException;

    /** The matchIndex-th match, counting from 1. */
    public abstract Result parse(String expression, int matchIndex) throws ParseException;

    public abstract boolean matches(String expression) throws ParseException;

    public abstract boolean isValidExpression(String expression);

    public abstract String getType();
}
