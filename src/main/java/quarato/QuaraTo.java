package quarato;

import com.helpshift.conversation.smartintent.SmartIntentType;

public abstract class QuaraTo {
    public String name;

    public abstract SmartIntentType getType();

}
