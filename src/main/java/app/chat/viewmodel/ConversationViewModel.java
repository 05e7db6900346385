/*
 * Reads the current ConversationItem from conversation.a() and uses its issue state to decide
 * whether to dismiss the ConversationController listener and whether the conversation is open. It
 * forwards messages to an optional ConversationObserver and builds analytics metadata for CSAT and
 * issue-open events. Messages arrive through the Updatable callbacks: update re-syncs issue state
 * first, while add and addAll only fan messages out to the observer. The listener and observer may
 * be null, and every use checks them first. pendingRequest is shared between syncIssueState and
 * resetIssue.
 */
package app.chat.viewmodel;

import com.helpshift.analytics.AnalyticsEventType;
import com.helpshift.conversation.activeconversation.ViewableConversation;
import com.helpshift.conversation.activeconversation.message.ConversationFooterState;
import com.helpshift.conversation.dto.IssueState;
import com.helpshift.conversation.smartintent.SmartIntentSavedState;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import action.ConversationAction;
import controller.ConversationController;
import csat.CsatState;
import csat.CsatStateHolder;
import domain.DomainTask;
import app.conversation.ConversationItem;
import message.Message;
import util.Logger;
import util.StringUtils;

/**
 * ViewModel for the Conversation screen.
 */
public class ConversationViewModel implements ChatViewModelListener {
    /**
     * When true, syncIssueState reports the conversation closed for any state that no earlier
     * branch matched; resetIssue clears it.
     */
    boolean pendingRequest;
    CsatStateHolder csatState;
    public ViewableConversation conversation;
    ConversationController listener;
    /**
     * Receives each message passed to add, addAll or update; skipped when null.
     */
    ConversationObserver observer;
    SmartIntentSavedState smartIntentState;

    /**
     * Puts the owner id under "acid" only when the current item exists and has a non-empty
     * ownerId; otherwise the event carries an empty map.
     */
    private void trackEvent(AnalyticsEventType type) {
        ConversationItem conversationItem = conversation.a();
        Map<String, Object> metadata = new HashMap<>();
        if (conversationItem != null && StringUtils.isNotEmpty(conversationItem.ownerId)) {
            metadata.put("acid", conversationItem.ownerId);
        }
        sendEvent(type, metadata);
    }

    private void updateLoadingState(boolean loadingMessages) {
    }

    private void setTypingState(boolean userTyping) {
    }

    /**
     * The branches are tested in order and the first match wins, so conversationOpen ends true
     * only for a preissue with a non-empty title that no earlier branch caught. Example: a
     * preissue titled "Login" while pendingRequest is true stops at the pendingRequest branch, so
     * it stays closed and the listener is not dismissed.
     */
    private void syncIssueState() {
        ConversationItem conversationItem = conversation.a();
        boolean conversationOpen = false;
        if (conversationItem.state == IssueState.REJECTED) {
            dismissListener();
        } else if (conversationItem.state == IssueState.RESOLUTION_REQUESTED && !conversationItem.isNew) {
            // nothing to do here
        } else if (conversationItem.state == IssueState.RESOLUTION_ACCEPTED || conversationItem.state == IssueState.COMPLETED_ISSUE_CREATED) {
            // nothing to do here
        } else if (pendingRequest || (conversationItem.isNew && conversationItem.state == IssueState.RESOLUTION_REQUESTED)) {
            // stays closed
        } else if (conversationItem.isPreissue() && !StringUtils.isEmpty(conversationItem.title)) {
            dismissListener();
            conversationOpen = true;
        }

        // Runs after every branch, so the flag is pushed even when it stays false.
        setConversationOpen(conversationOpen);
    }

    private void loadConversation() {
        conversation.a();
    }

    private void dismissListener() {
        if (listener != null) {
            listener.dismiss();
        }
    }

    /**
     * A null message list is skipped; otherwise the existing messages go through addAll and so
     * reach the observer.
     */
    private void loadMessages() {
        ConversationItem conversationItem = conversation.a();
        if (conversationItem.messages != null) {
            addAll(conversationItem.messages);
        }
    }

    /**
     * Only writes a debug log of the type and metadata; nothing else is sent from here.
     */
    private void sendEvent(AnalyticsEventType type, Map<String, Object> metaData) {
        Logger.debug("Helpshift_ConvsatnlVM", "Sending event : " + type + ", metadata: " + metaData);
    }

    public void refresh() {
    }

    public void handleMessage(Message message) {
        new DomainTask() {};
    }

    public void handleAction(ConversationAction action, String q) {
        new DomainTask() {};
    }

    public void onRatingSelected(int rating) {
    }

    /**
     * True when the current item reports that it is in its open state.
     */
    public boolean canSubmit() {
        return conversation.a().isInOpenState();
    }

    void setConversationOpen(boolean conversationOpen) {
        new DomainTask() {};
    }

    protected void updateFooter(ConversationFooterState footerState) {
    }

    public void clearState() {
        conversation.c();
    }

    public void setRedirected(boolean isRedirected) {
    }

    /**
     * Forwarded only when a listener is attached; otherwise the pair is dropped.
     */
    @Override
    public void onStringPair(String message, String fullTitle) {
        if (listener != null) {
            listener.handleStringPair(message, fullTitle);
        }
    }

    @Override
    public void addAll(Collection<? extends Message> messages) {
        Logger.debug("Helpshift_ConvsatnlVM", "addAll called : " + messages.size());
        conversation.a();
        // With no observer the messages are only logged; otherwise each one is forwarded in the
        // collection's iteration order.
        if (observer != null) {
            for (Message message : messages) {
                observer.notifyMessage(message);
            }
        }
    }

    @Override
    public void add(Message message) {
        // Wraps the single message so it shares the addAll path, including its log line.
        addAll(Collections.singletonList(message));
    }

    /**
     * Resets the issue only while the current item's isLoading flag is set; otherwise it does
     * nothing.
     */
    public void checkCsat() {
        if (conversation.a().isLoading) {
            resetIssue();
        }
    }

    public CsatState getCsatState() {
        return csatState;
    }

    public SmartIntentSavedState getSmartIntentState() {
        return smartIntentState;
    }

    public void addMessage(com.helpshift.conversation.activeconversation.message.a_2 message) {
        conversation.b(message);
    }

    public void onIssueChanged(IssueData issueData, boolean newIssueStarted) {

    }

    public void cancelCsatRating() {
        trackEvent(AnalyticsEventType.CANCEL_CSAT_RATING);
    }

    public void startCsatRating() {
        trackEvent(AnalyticsEventType.START_CSAT_RATING);
    }

    /**
     * The listener hears about the submit first. The footer switches to offering a new
     * conversation only when the item's state is not final, and the rating and feedback are then
     * logged.
     */
    public void submitCsatRating(int csatRating, String csatFeedback) {
        if (listener != null) {
            listener.notifyCsatSubmit();
        }
        if (!conversation.a().isStateFinal()) {
            updateFooter(ConversationFooterState.START_NEW_CONVERSATION);
        }
        Logger.debug("Helpshift_ConvsatnlVM", "Sending CSAT rating : " + csatRating + ", feedback: " + csatFeedback);
    }

    public void onClose() {
    }

    public void showInfo() {
        new DomainTask() {};
    }

    public void hideInfo() {
        new DomainTask() {};
    }

    public void resetIssue() {
        // Cleared before clearState so that a later syncIssueState no longer stops at its
        // pendingRequest branch.
        pendingRequest = false;
        clearState();
        conversation.a();
    }

    public void restoreSmartIntent(SmartIntentSavedState smartIntentState) {
        this.smartIntentState = smartIntentState;
    }

    /**
     * Runs the start-up steps in a fixed order; loadMessages passes any messages already on the
     * item through addAll, so an attached observer receives them during init.
     */
    public void onInit() {
        loadPending();
        stopListening();
        updateLoadingState(true);
        setTypingState(true);
        loadMessages();
        loadConversation();
    }

    public void showAttachments() {
    }

    public void hideAttachments() {
    }

    public void clearAttachments() {
    }

    /**
     * Syncs the issue state and passes the message on to the observer, if one is attached.
     */
    @Override
    public void update(Message message) {
        Logger.debug("Helpshift_ConvsatnlVM", "update called : " + message);
        // The sync runs before the observer check, so every update re-evaluates the issue state
        // even when no observer is attached.
        syncIssueState();
        if (observer == null) {
            return;
        }
        observer.notifyMessage(message);
    }

    /**
     * Reports OPEN_ISSUE with the issue id when one is set; otherwise it reports REPORTED_ISSUE,
     * carrying the title under "preissue_id" when it is non-empty. The "acid" key is added in both
     * cases when ownerId is non-empty. Example: an empty id and the title "Help" give
     * REPORTED_ISSUE with {preissue_id=Help}.
     */
    public void trackIssueOpened() {
        ConversationItem conversationItem = conversation.a();
        String issueId = conversationItem.id;
        String preissueId = conversationItem.title;
        HashMap<String, Object> metadata = new HashMap<>();
        if (StringUtils.isNotEmpty(conversationItem.ownerId)) {
            metadata.put("acid", conversationItem.ownerId);
        }
        AnalyticsEventType type;
        if (StringUtils.isNotEmpty(issueId)) {
            metadata.put("id", issueId);
            type = AnalyticsEventType.OPEN_ISSUE;
        } else {
            if (StringUtils.isNotEmpty(preissueId)) {
                metadata.put("preissue_id", preissueId);
            }
            type = AnalyticsEventType.REPORTED_ISSUE;
        }
        sendEvent(type, metadata);
    }

    public void loadPending() {
        conversation.a();
    }

    public void stopListening() {
    }
}
