/*
 * Declares what a conversation screen must support: clearing and showing messages, scrolling to
 * the end, errors, context menus and the typing indicator.
 */
package app.conversation;

import android.view.ContextMenu;

import message.Message;

public interface ConversationView {
    void clearMessages();

    void scrollToBottom();

    void showError(int errorCode, String content);

    void showContextMenu(ContextMenu contextMenu, String messageId);

    void showTyping();

    void hideTyping();

    void showMessage(Message message);
}
