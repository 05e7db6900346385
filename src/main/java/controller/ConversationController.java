package controller;

/**
 * The screen that hosts a conversation, told of what its view model decides.
 */
public interface ConversationController {
    void dismiss();

    void handleStringPair(String message, String fullTitle);

    void notifyCsatSubmit();
}
