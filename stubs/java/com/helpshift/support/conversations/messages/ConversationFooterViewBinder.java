/*
 * Stand-in for the support chat SDK's view binder ConversationFooterViewBinder; no members are used.
 */
package com.helpshift.support.conversations.messages;

public class ConversationFooterViewBinder {
}
