/*
 * Abstract intent with a public name, whose subclasses report their SmartIntentType.
 */
package smartintent;

import com.helpshift.conversation.smartintent.SmartIntentType;

public abstract class SmartIntent {
    public String name;

    public abstract SmartIntentType getType();

}
