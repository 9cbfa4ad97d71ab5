// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3GUI.editor.messageeditor.actions;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.fieldexpander.CollapsedActions;
import com.talnoro.tags.TagDataStore;

public interface ActionsToPathExtension {
    boolean canGeneratePaths(MessageFieldNode root);

    CollapsedActions collapseAllActions(MessageFieldNode root, TagDataStore tagDataStore);

    CollapsedActions collapseEnabledActions(MessageFieldNode root, TagDataStore tagDataStore);
}
