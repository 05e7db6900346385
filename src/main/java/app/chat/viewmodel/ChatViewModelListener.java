/*
 * Receives message updates and a callback carrying a message and title.
 */
package app.chat.viewmodel;

import message.Message;
import util.Updatable;

public interface ChatViewModelListener extends Updatable<Message> {
    void onStringPair(String message, String fullTitle);
}
