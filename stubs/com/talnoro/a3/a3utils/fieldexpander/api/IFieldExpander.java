// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.fieldexpander.api;

import com.talnoro.a3.a3utils.MessageFieldNode;

public interface IFieldExpander {
    void expandField(MessageFieldNode node, ExpandSettings settings) throws Exception;
}
