/*
 * Supplies JSONPathStringParser instances under the parser's own type name. The ErrorHandler
 * argument is ignored, so invalid JSON contents fail in the parser constructor.
 */
package com.talnoro.json;

import com.talnoro.stringparser.AbstractStringParser;
import com.talnoro.stringparser.StringParserFactory;

import org.xml.sax.ErrorHandler;

public class JSONPathStringParserFactory implements StringParserFactory {
    @Override
    public String getType() {
        return JSONPathStringParser.TYPE;
    }

    @Override
    public AbstractStringParser create(final String contents, final ErrorHandler errorHandler) {
        return new JSONPathStringParser(contents);
    }

    @Override
    public AbstractStringParser create() {
        return new JSONPathStringParser();
    }
}
