package quarato;

import com.helpshift.conversation.smartintent.SmartIntentType;

public class SearchIntent extends QuaraTo {

    public String query;

    @Override
    public SmartIntentType getType() {
        return SmartIntentType.SEARCH_INTENT;
    }
}
