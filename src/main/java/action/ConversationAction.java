/*
 * An empty public class with no fields, constructors beyond the default, or methods.
 */
package action;

public class ConversationAction {
}
