/*
 * Stand-in for the support chat SDK's saved smart-intent state; no members are used.
 */
package com.helpshift.conversation.smartintent;

public class SmartIntentSavedState {
}
