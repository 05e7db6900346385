/*
 * Accepts one message per call; notifyMessage here has an empty body.
 */
package app.chat.viewmodel;

import message.Message;

public class ConversationObserver {
    public void notifyMessage(Message message) {
    }
}
