/*
 * Stand-in for the support chat SDK's issue states (com.helpshift.conversation.dto).
 */
package com.helpshift.conversation.dto;

public enum IssueState {
    NEW, NEW_FOR_AGENT, AGENT_REPLIED, WAITING_FOR_AGENT, PENDING_REASSIGNMENT, COMPLETED_ISSUE_CREATED,
    REJECTED, RESOLUTION_REQUESTED, RESOLUTION_ACCEPTED, RESOLUTION_REJECTED, RESOLUTION_EXPIRED
}
