// Stand-in for the RongCloud IM 2.x SDK (not available here): the conversation types used.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE
    }
}
