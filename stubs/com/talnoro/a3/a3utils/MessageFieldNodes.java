// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils;

public final class MessageFieldNodes {
    private MessageFieldNodes() {
    }

    public static MessageFieldNode create() {
        return new MessageFieldNode();
    }

    /** Every node here is made with its action groups, so there is nothing to add. */
    public static void ensureActionDefaults(MessageFieldNode node) {
    }
}
