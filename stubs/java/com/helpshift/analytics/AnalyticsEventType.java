/*
 * Stand-in for the support chat SDK's analytics event types (com.helpshift.analytics); only the
 * types the conversation view model sends.
 */
package com.helpshift.analytics;

public enum AnalyticsEventType {
    OPEN_ISSUE, REPORTED_ISSUE, START_CSAT_RATING, CANCEL_CSAT_RATING
}
