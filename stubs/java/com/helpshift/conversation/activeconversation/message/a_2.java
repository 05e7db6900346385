/*
 * Stand-in for the support chat SDK's (obfuscated) conversation message class; no members are used.
 */
package com.helpshift.conversation.activeconversation.message;

public class a_2 {
}
