/*
 * Stand-in for the support chat SDK's smart-intent types.
 */
package com.helpshift.conversation.smartintent;

public enum SmartIntentType {
    SEARCH_INTENT
}
