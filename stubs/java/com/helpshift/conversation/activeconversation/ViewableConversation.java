/*
 * Stand-in for the support chat SDK's viewable conversation: holds the app's conversation item
 * and the SDK messages added to it.
 */
package com.helpshift.conversation.activeconversation;

import com.helpshift.conversation.activeconversation.message.a_2;

import java.util.ArrayList;
import java.util.List;

import app.conversation.ConversationItem;

public class ViewableConversation {
    private final ConversationItem item;
    public final List<a_2> messages = new ArrayList<>();

    public ViewableConversation(ConversationItem item) {
        this.item = item;
    }

    public ConversationItem a() {
        return item;
    }

    public void b(a_2 message) {
        messages.add(message);
    }

    public void c() {
        messages.clear();
    }
}
