/*
 * Supplies view binders for a conversation list. Each getter creates a new instance per call, and
 * nothing is cached or shared between calls.
 */
package app.conversation;

import com.helpshift.support.conversations.messages.AgentTypingMessageDataBinder;
import com.helpshift.support.conversations.messages.ConversationFooterViewBinder;
import com.helpshift.support.conversations.messages.HistoryLoadingViewBinder;

import message.Message;

public class ViewBinderFactory {

    public ConversationFooterViewBinder getFooterBinder() {
        return new ConversationFooterViewBinder();
    }

    public HistoryLoadingViewBinder getHistoryLoadingBinder() {
        return new HistoryLoadingViewBinder();
    }

    public AgentTypingMessageDataBinder getAgentTypingBinder() {
        return new AgentTypingMessageDataBinder();
    }

    /**
     * Ignores position and returns a new a_2 instance every time.
     */
    public com.helpshift.support.conversations.messages.a_2 getMessageAt(int position) {
        return new com.helpshift.support.conversations.messages.a_2();
    }

    /**
     * Returns 0 for every message, so all messages map to one view type.
     */
    public int getViewType(Message message) {
        return 0;
    }
}
