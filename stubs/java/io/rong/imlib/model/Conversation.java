/** Stand-in for RongCloud's Conversation (IM service): the conversation types. */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP
    }
}
