// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions.store;

import com.talnoro.lang.Visitor;
import com.talnoro.stringparser.Result;
import com.talnoro.stringparser.StringParser;
import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagNotFoundException;
import com.talnoro.tags.TagUtils;

import java.text.ParseException;

/** A store action whose value is what a string parser finds for its expression. */
public abstract class ExpressionAction extends StoreAction {
    private String expression;
    private String instanceNumber = "1";
    private boolean findMatch;
    private boolean data;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }

    public void setInstanceNumber(String instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    public boolean isFindMatch() {
        return findMatch;
    }

    public void setFindMatch(boolean findMatch) {
        this.findMatch = findMatch;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    /**
     * With the expression's tags replaced from the store: whether it matches when findMatch is set,
     * else its match of the instance number.
     */
    protected Object doParser(StringParser parser, TagDataStore tagDataStore, Visitor<? super String> warnings) throws ParseException, TagNotFoundException {
        String query = TagUtils.replaceTags(expression, tagDataStore);
        if (findMatch) {
            return parser.matches(query);
        }
        Result result = parser.parseString(query, Integer.parseInt(instanceNumber.trim()));
        return result.isMatch() ? result.getValue() : null;
    }
}
