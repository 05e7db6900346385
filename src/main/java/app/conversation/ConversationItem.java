package app.conversation;

import com.helpshift.conversation.dto.IssueState;
import com.helpshift.util.HSObservableList;

import app.issuestate.IssueStateUtil;
import message.Message;

import java.util.Observable;
import java.util.Observer;

public class ConversationItem implements Observer {
    public HSObservableList<Message> messages;
    public String id;
    public String type;
    public String title;
    public IssueState state;
    public boolean isLoading;
    public boolean isNew;
    public String ownerId;

    /**
     * Compares with the literal first, so a null type gives false.
     */
    public boolean isPreissue() {
        return "preissue".equals(type);
    }

    public boolean isInOpenState() {
        return IssueStateUtil.isOpenState(state);
    }

    /** A state that is not open is final. */
    public boolean isStateFinal() {
        return !isInOpenState();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only Message notifications are handled; the message is passed back with its current
        // index in the list.
        if (o instanceof Message) {
            Message observedMessage = (Message) o;
            int index = messages.indexOf(observedMessage);
            messages.a(index, observedMessage);
        }
    }

}
