/*
 * Tests JSONPath expressions for the JSONPath editor component by delegating to StringParser with
 * the "JSONPath Query" processor. In the two test methods and in matches, any exception is logged
 * at WARNING and turned into no match or false, so callers never see it. validateExpression calls
 * straight through with no catch.
 */
package com.talnoro.json.fieldactions;

import com.talnoro.expressions.ExpressionTester;
import com.talnoro.stringparser.Result;
import com.talnoro.stringparser.StringParser;

import java.util.logging.Level;
import java.util.logging.Logger;

public class JSONPathExpressionTester implements ExpressionTester {

    @Override
    public Result testExpression(String data, String expression, int instance) {
        try {
            StringParser parser = new StringParser(data, "JSONPath Query"); //$NON-NLS-1$
            return parser.parseString(expression, instance);
        } catch (Exception e) {
            Logger.getLogger(JSONPathExpressionTester.class.getName()).log(Level.WARNING, null, e);
            // To the caller, a failure looks the same as a genuine non-match.
            return Result.noMatch();
        }
    }

    @Override
    public Result testExpression(String data, String expression) {
        try {
            StringParser parser = new StringParser(data, "JSONPath Query"); //$NON-NLS-1$
            return parser.parseString(expression);
        } catch (Exception e) {
            Logger.getLogger(JSONPathExpressionTester.class.getName()).log(Level.WARNING, null, e);
            return Result.noMatch();
        }
    }

    @Override
    public boolean validateExpression(String expression) {
        return StringParser.isValidExpression("JSONPath Query", expression); //$NON-NLS-1$
    }

    @Override
    public boolean matches(String data, String expression) {
        try {
            StringParser parser = new StringParser(data, "JSONPath Query"); //$NON-NLS-1$

            return parser.matches(expression);
        } catch (Exception e) {
            Logger.getLogger(JSONPathExpressionTester.class.getName()).log(Level.WARNING, null, e);
            return false;
        }
    }
}
