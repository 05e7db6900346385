/*
 * Exercises the conversation view model under Robolectric by wiring it to a real conversation item
 * and to fakes that record what they receive, then checks the order of those calls and the
 * messages under the view model's log tag. JUnit builds new fixture fields for each test, so the
 * shared calls list starts empty, and setUp replaces the conversation, listener and observer
 * before every test. The footer hook is overridden so footer changes land in the same list, which
 * lets one assertion show how listener, observer and footer effects interleave. Tests that need a
 * clean slate partway through clear the list themselves.
 */
package app.chat.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.helpshift.conversation.activeconversation.ViewableConversation;
import com.helpshift.conversation.activeconversation.message.ConversationFooterState;
import com.helpshift.conversation.activeconversation.message.a_2;
import com.helpshift.conversation.dto.IssueState;
import com.helpshift.conversation.smartintent.SmartIntentSavedState;
import com.helpshift.util.HSObservableList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.conversation.ConversationItem;
import controller.ConversationController;
import message.Message;

@RunWith(RobolectricTestRunner.class)
public class ConversationViewModelTest {
    /**
     * Ordered record of every callback from the fakes below. Assertions compare the whole list, so
     * an extra or reordered call fails the test.
     */
    final List<String> calls = new ArrayList<>();
    final ConversationItem item = new ConversationItem();
    /**
     * Overriding updateFooter lets footer changes be checked as plain strings, such as "footer
     * START_NEW_CONVERSATION", without building any view.
     */
    final ConversationViewModel vm = new ConversationViewModel() {
        @Override
        protected void updateFooter(ConversationFooterState state) {
            calls.add("footer " + state);
        }
    };

    @Before
    public void setUp() {
        // The conversation wraps the same item the tests mutate, so later changes to item.state,
        // item.type or item.title are seen by the view model without rebuilding it.
        vm.conversation = new ViewableConversation(item);
        // The listener records only dismiss, the string pair and the CSAT submit, which are the
        // three listener effects the tests assert.
        vm.listener = new ConversationController() {
            public void dismiss() { calls.add("dismiss"); }
            public void handleStringPair(String m, String t) { calls.add("pair " + m + "/" + t); }
            public void notifyCsatSubmit() { calls.add("csat"); }
        };
        vm.observer = new ConversationObserver() {
            @Override
            public void notifyMessage(Message message) { calls.add("notify " + message); }
        };
    }

    /**
     * Reads the newest entry Robolectric's ShadowLog captured for the view model's tag. It throws
     * if nothing has been logged under that tag yet, so call it only after a step that logs.
     */
    private String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Helpshift_ConvsatnlVM");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void updateSyncsTheIssueStateThenForwardsTheMessage() {
        Message m = new Message();
        // A rejected state makes update call dismiss before the observer is notified, which gives
        // exactly these two entries.
        item.state = IssueState.REJECTED;
        vm.update(m);
        assertEquals(Arrays.asList("dismiss", "notify " + m), calls);

        calls.clear();
        // A new issue marked as a preissue with a title also leads to dismiss before the notify.
        item.state = IssueState.NEW;
        item.type = "preissue";
        item.title = "t";
        vm.update(m);
        assertEquals(Arrays.asList("dismiss", "notify " + m), calls);

        // A pending request comes before the preissue branch: no dismiss.
        calls.clear();
        vm.pendingRequest = true;
        vm.update(m);
        assertEquals(Arrays.asList("notify " + m), calls);
    }

    @Test
    public void updateAndPairWithoutListenerOrObserver() {
        // With both the listener and the observer null, update and onStringPair must complete
        // without throwing, and the update is still logged.
        vm.listener = null;
        vm.observer = null;
        item.state = IssueState.REJECTED;
        vm.update(new Message());
        assertTrue(lastLog().startsWith("update called : "));
        vm.onStringPair("m", "t");
    }

    @Test
    public void addAndAddAllReachTheObserver() {
        Message a = new Message(), b = new Message();
        // addAll logs the number of messages, so two messages give "addAll called : 2". add logs
        // through the same path with a count of 1, and every message reaches the observer in
        // order.
        vm.addAll(Arrays.asList(a, b));
        assertEquals("addAll called : 2", lastLog());
        vm.add(a);
        assertEquals("addAll called : 1", lastLog());
        assertEquals(Arrays.asList("notify " + a, "notify " + b, "notify " + a), calls);

        // The chat logs at the log's level: with debug off, nothing is printed.
        app.log.Logger.logLevel = 3;
        vm.add(b);
        // The static level is reset before the assertion, so it does not carry over into other
        // tests even if that assertion fails. Only the two earlier entries remain under the tag.
        app.log.Logger.logLevel = 2;
        assertEquals(2, ShadowLog.getLogsForTag("Helpshift_ConvsatnlVM").size());
    }

    @Test
    public void addMessageThenClearStateEmptiesTheConversation() {
        // addMessage places one message in the conversation's list, and clearState then empties
        // that list.
        vm.addMessage(new a_2());
        assertEquals(1, vm.conversation.messages.size());
        vm.clearState();
        assertTrue(vm.conversation.messages.isEmpty());
    }

    @Test
    public void trackIssueOpenedSendsOpenOrReportedIssue() {
        // With both id and owner set, the open-issue event carries them as id and acid metadata.
        item.id = "42";
        item.ownerId = "u1";
        vm.trackIssueOpened();
        assertTrue(lastLog(), lastLog().startsWith("Sending event : OPEN_ISSUE"));
        assertTrue(lastLog().contains("id=42") && lastLog().contains("acid=u1"));

        // An empty id switches the call to the reported-issue event, which carries the title as
        // preissue_id. The null owner adds no acid key.
        item.id = "";
        item.ownerId = null;
        item.title = "p7";
        vm.trackIssueOpened();
        assertEquals("Sending event : REPORTED_ISSUE, metadata: {preissue_id=p7}", lastLog());
    }

    @Test
    public void csatStartAndCancelSendTheirEvents() {
        item.ownerId = "u1";
        // The acid key appears only while the owner is set. With a null owner, the cancel event's
        // metadata is an empty map.
        vm.startCsatRating();
        assertEquals("Sending event : START_CSAT_RATING, metadata: {acid=u1}", lastLog());
        item.ownerId = null;
        vm.cancelCsatRating();
        assertEquals("Sending event : CANCEL_CSAT_RATING, metadata: {}", lastLog());
    }

    @Test
    public void submitCsatOffersANewConversationOnlyWhileOpen() {
        // AGENT_REPLIED counts as open, so after the listener hears csat the footer switches to
        // START_NEW_CONVERSATION.
        item.state = IssueState.AGENT_REPLIED;
        vm.submitCsatRating(5, "good");
        assertEquals(Arrays.asList("csat", "footer START_NEW_CONVERSATION"), calls);
        assertEquals("Sending CSAT rating : 5, feedback: good", lastLog());

        calls.clear();
        vm.listener = null;
        // RESOLUTION_ACCEPTED is not treated as open and the listener is null, so nothing is
        // recorded. The rating and the null feedback are still logged.
        item.state = IssueState.RESOLUTION_ACCEPTED;
        vm.submitCsatRating(1, null);
        assertTrue(calls.isEmpty());
        assertEquals("Sending CSAT rating : 1, feedback: null", lastLog());
    }

    @Test
    public void checkCsatResetsTheIssueOnlyWhileLoading() {
        // With pendingRequest set but the item not loading, checkCsat leaves both the flag and the
        // stored message untouched.
        vm.pendingRequest = true;
        vm.addMessage(new a_2());
        vm.checkCsat();
        assertTrue(vm.pendingRequest);
        assertEquals(1, vm.conversation.messages.size());

        // Once the item is loading, checkCsat clears pendingRequest and empties the conversation's
        // messages.
        item.isLoading = true;
        vm.checkCsat();
        assertFalse(vm.pendingRequest);
        assertTrue(vm.conversation.messages.isEmpty());
    }

    @Test
    public void initPairAndOtherCallsRunThroughTheConversation() {
        item.messages = new HSObservableList<>();
        item.messages.add(new Message());
        item.messages.add(new Message());
        // onInit replays the item's stored messages to the observer in list order, and only then
        // does the string pair reach the listener.
        vm.onInit();
        vm.onStringPair("m", "t");
        assertEquals(Arrays.asList("notify " + item.messages.get(0), "notify " + item.messages.get(1), "pair m/t"), calls);
        // canSubmit follows the live item state: true for NEW, false for REJECTED.
        item.state = IssueState.NEW;
        assertTrue(vm.canSubmit());
        item.state = IssueState.REJECTED;
        assertFalse(vm.canSubmit());
        // The smart-intent state handed to restoreSmartIntent comes back equal from
        // getSmartIntentState.
        SmartIntentSavedState state = new SmartIntentSavedState();
        vm.restoreSmartIntent(state);
        assertEquals(state, vm.getSmartIntentState());
    }
}
