/*
 * Checks how ConversationItem reacts to observed messages and checks its state helpers, together
 * with the open-state test in IssueStateUtil. The first test overrides the list's a(int, Message)
 * only to record the index and message before calling super, so it can see which index the item
 * writes a changed message to.
 */
package app.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.helpshift.conversation.dto.IssueState;
import com.helpshift.util.HSObservableList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import app.issuestate.IssueStateUtil;
import message.Message;

public class ConversationItemTest {
    @Test
    public void aChangedMessageIsPutBackAtItsIndex() {
        ConversationItem item = new ConversationItem();
        List<String> puts = new ArrayList<>();
        item.messages = new HSObservableList<Message>() {
            @Override
            public void a(int index, Message m) {
                puts.add(index + " " + m);
                super.a(index, m);
            }
        };
        Message a = new Message(), b = new Message();
        item.messages.add(a);
        item.messages.add(b);
        // b sits at index 1, so telling the item that b changed produces exactly one call, with
        // index 1. A plain Observable that is not a listed message produces none.
        item.update(b, null);
        // Other observables are ignored.
        item.update(new Observable(), null);
        assertEquals(Arrays.asList("1 " + b), puts);
    }

    @Test
    public void openAndFinalStates() {
        // WAITING_FOR_AGENT is open and RESOLUTION_EXPIRED is not. A null state is treated as not
        // open rather than throwing.
        assertTrue(IssueStateUtil.isOpenState(IssueState.WAITING_FOR_AGENT));
        assertFalse(IssueStateUtil.isOpenState(IssueState.RESOLUTION_EXPIRED));
        assertFalse(IssueStateUtil.isOpenState(null));
        ConversationItem item = new ConversationItem();
        // COMPLETED_ISSUE_CREATED is not final, while REJECTED is. Setting the type to "preissue"
        // makes isPreissue true.
        item.state = IssueState.COMPLETED_ISSUE_CREATED;
        assertFalse(item.isStateFinal());
        item.state = IssueState.REJECTED;
        assertTrue(item.isStateFinal());
        item.type = "preissue";
        assertTrue(item.isPreissue());
    }
}
