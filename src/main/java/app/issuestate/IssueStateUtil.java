/*
 * Classifies Helpshift issue states. isOpenState compares by identity against six states, from NEW
 * through COMPLETED_ISSUE_CREATED, and returns false for any other value, including null.
 */
package app.issuestate;

import com.helpshift.conversation.dto.IssueState;

import java.util.Arrays;
import java.util.HashSet;

public class IssueStateUtil {

    public IssueStateUtil() {
    }

    public static boolean isOpenState(IssueState issueState) {
        return issueState == IssueState.NEW
                || issueState == IssueState.NEW_FOR_AGENT
                || issueState == IssueState.AGENT_REPLIED
                || issueState == IssueState.WAITING_FOR_AGENT
                || issueState == IssueState.PENDING_REASSIGNMENT
                || issueState == IssueState.COMPLETED_ISSUE_CREATED;
    }

    // The resolution state sets are built here but not kept.
    static {
        new HashSet<>(Arrays.asList(IssueState.RESOLUTION_REQUESTED, IssueState.RESOLUTION_REJECTED));
        new HashSet<>(Arrays.asList(IssueState.RESOLUTION_ACCEPTED, IssueState.RESOLUTION_REJECTED, IssueState.RESOLUTION_EXPIRED));
    }
}
