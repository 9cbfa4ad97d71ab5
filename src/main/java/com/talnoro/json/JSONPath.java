/*
 * Evaluates two child functions, one giving JSON text and one giving a JSONPath expression, and
 * removes the surrounding quotes from whichever of them are string literals. It then runs the
 * query through a StringParser created with the "JSONPath Query" type, which is the same name
 * JSONPathStringParser reports, and returns the first match as text. Only an instance built by
 * create has its children set, since the public constructor leaves both null.
 */
package com.talnoro.json;

import com.talnoro.ghTester.expressions.EvalUtils;
import com.talnoro.ghTester.expressions.EvaluationException;
import com.talnoro.ghTester.expressions.Function;
import com.talnoro.stringparser.StringParser;

import java.text.ParseException;
import java.util.Vector;

public class JSONPath extends Function {
    private Function json;
    private Function jsonPathExpression;

    public JSONPath() {
    }

    protected JSONPath(final Function json, final Function jsonPathExpression) {
        this.json = json;
        this.jsonPathExpression = jsonPathExpression;
    }

    @Override
    public Object evaluate(final Object data) {

        boolean isStringLiteral = true;
        // Get the json input as a string. If it's quoted characters, remove the quotes; otherwise clear isStringLiteral
        String jsonValue = this.json.evaluateAsString(data);
        // The output keeps the form of the JSON input: a quoted literal gives a quoted result, and
        // any other value gives an unquoted one.
        if (!EvalUtils.isString(jsonValue)) {
            isStringLiteral = false;
        } else {
            jsonValue = EvalUtils.getString(jsonValue);
        }

        // Get the JSONPath expression as an internal String as well
        String jsonPathValue = this.jsonPathExpression.evaluateAsString(data);
        if (EvalUtils.isString(jsonPathValue)) {
            jsonPathValue = EvalUtils.getString(jsonPathValue);
        }

        StringParser sp = new StringParser("JSONPath Query");
        sp.setContents(jsonValue);
        String result = null;
        try {
            // Match index 1 asks for the first match, a missing result becomes an empty string,
            // and a ParseException is rethrown as EvaluationException.
            result = sp.parseString(jsonPathValue, 1).getAsStringOrElse("");
        } catch (ParseException e) {
            throw new EvaluationException(e.getMessage());
        }

        // Quote the results for string literals
        return isStringLiteral ? "\"" + result + "\"" : result;
    }

    @Override
    public Function create(final int scope, final Vector children) {
        // The first child is the JSON source and the second is the path expression.
        return new JSONPath((Function) children.get(0), (Function) children.get(1));
    }
}
