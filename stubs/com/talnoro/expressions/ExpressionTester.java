// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.expressions;

import com.talnoro.stringparser.Result;

public interface ExpressionTester {
    Result testExpression(String data, String expression, int instance);

    Result testExpression(String data, String expression);

    boolean validateExpression(String expression);

    boolean matches(String data, String expression);
}
