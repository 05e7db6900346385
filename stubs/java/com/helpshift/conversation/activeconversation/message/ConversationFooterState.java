/*
 * Stand-in for the support chat SDK's conversation footer states.
 */
package com.helpshift.conversation.activeconversation.message;

public enum ConversationFooterState {
    START_NEW_CONVERSATION
}
