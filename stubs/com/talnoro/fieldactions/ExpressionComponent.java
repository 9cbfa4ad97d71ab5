// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions;

import com.talnoro.expressions.ExpressionTester;
import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagFrameProvider;
import com.talnoro.utils.BinaryLoader;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Edits an action's expression; Test runs the tester over the sample data and shows the result. */
public abstract class ExpressionComponent extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JTextField expression = new JTextField(30);
    private final JTextField instance = new JTextField("1", 3);
    private final JTextArea sampleData = new JTextArea(8, 50);
    private final JLabel result = new JLabel(" ");

    public ExpressionComponent(FieldAction fieldAction, TagDataStore tagDataStore, TagFrameProvider tagFrameProvider, BinaryLoader binaryLoader) {
        super(new BorderLayout(5, 5));
        JPanel row = new JPanel();
        row.add(new JLabel(getExpressionLabel()));
        row.add(expression);
        row.add(new JLabel("Instance"));
        row.add(instance);
        JButton test = new JButton("Test");
        test.addActionListener(e -> test());
        row.add(test);
        add(row, BorderLayout.NORTH);
        add(new JScrollPane(sampleData), BorderLayout.CENTER);
        add(result, BorderLayout.SOUTH);
    }

    protected abstract ExpressionTester getTester();

    protected String getExpressionLabel() {
        return "Expression";
    }

    public void setExpression(String text) {
        expression.setText(text);
    }

    public void setSampleData(String text) {
        sampleData.setText(text);
    }

    public String getResultText() {
        return result.getText();
    }

    public void test() {
        ExpressionTester tester = getTester();
        String expr = expression.getText();
        String data = sampleData.getText();
        if (!tester.validateExpression(expr)) {
            result.setText("Invalid expression");
        } else {
            result.setText("Matches: " + tester.matches(data, expr) + "   Result: " + tester.testExpression(data, expr, Integer.parseInt(instance.getText().trim())));
        }
    }
}
