// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions;

import com.talnoro.config.Config;

/** An action with an expression that may hold tags. */
public abstract class TagExpressionAction extends FieldAction {
    private String expression;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    @Override
    public void saveState(Config config) {
        super.saveState(config);
        config.set("expression", expression);
    }

    @Override
    public void restoreState(Config config) {
        super.restoreState(config);
        expression = config.getString("expression");
    }
}
