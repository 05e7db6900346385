package app.conversation;

import com.helpshift.support.conversations.messages.AgentTypingMessageDataBinder;
import com.helpshift.support.conversations.messages.ConversationFooterViewBinder;
import com.helpshift.support.conversations.messages.HistoryLoadingViewBinder;

import app.message.Message2;

public class ViewBinderFactory {

    public ConversationFooterViewBinder getFooterBinder() {
        throw null;
    }

    public HistoryLoadingViewBinder getHistoryLoadingBinder() {
        throw null;
    }

    public AgentTypingMessageDataBinder getAgentTypingBinder() {
        throw null;
    }

    public com.helpshift.support.conversations.messages.a_2 getMessageAt(int position) {
        throw null;
    }

    public int getViewType(Message2 message) {
        throw null;
    }
}
