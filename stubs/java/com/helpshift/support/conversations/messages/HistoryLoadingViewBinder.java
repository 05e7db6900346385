/*
 * Stand-in for the support chat SDK's view binder HistoryLoadingViewBinder; no members are used.
 */
package com.helpshift.support.conversations.messages;

public class HistoryLoadingViewBinder {
}
