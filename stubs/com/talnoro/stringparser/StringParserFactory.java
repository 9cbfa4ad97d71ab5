// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.stringparser;

import org.xml.sax.ErrorHandler;

public interface StringParserFactory {
    String getType();

    AbstractStringParser create(String contents, ErrorHandler errorHandler);

    AbstractStringParser create();
}
