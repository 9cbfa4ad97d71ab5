// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.stringparser;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/** Parses text with the parser made by the factory registered for a type. */
public class StringParser {
    private static final Map<String, StringParserFactory> FACTORIES = new HashMap<>();

    private final StringParserFactory factory;
    private AbstractStringParser parser;

    public StringParser(String type) {
        this.factory = FACTORIES.get(type);
        if (factory == null) {
            throw new IllegalArgumentException("No string parser for " + type);
        }
        this.parser = factory.create();
    }

    public StringParser(String contents, String type) {
        this(type);
        setContents(contents);
    }

    public static void register(StringParserFactory factory) {
        FACTORIES.put(factory.getType(), factory);
    }

    public static boolean isValidExpression(String type, String expression) {
        return new StringParser(type).parser.isValidExpression(expression);
    }

    public void setContents(String contents) {
        parser = factory.create(contents, null);
    }

    public Result parseString(String expression) throws ParseException {
        return parser.parse(expression);
    }

    public Result parseString(String expression, int matchIndex) throws ParseException {
        return parser.parse(expression, matchIndex);
    }

    public boolean matches(String expression) throws ParseException {
        return parser.matches(expression);
    }
}
