// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.ghTester.expressions;

import java.util.Vector;

/** A function of the host's expression language, made for a call by create from its arguments. */
public abstract class Function {
    public abstract Object evaluate(Object data);

    public abstract Function create(int scope, Vector children);

    public String evaluateAsString(Object data) {
        return String.valueOf(evaluate(data));
    }
}
