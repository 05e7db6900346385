/*
 * Stand-in for the support chat SDK's view binder a_2; no members are used.
 */
package com.helpshift.support.conversations.messages;

public class a_2 {
}
