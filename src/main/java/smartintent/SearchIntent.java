/*
 * Smart intent that carries a free-text query and reports its type as SEARCH_INTENT.
 */
package smartintent;

import com.helpshift.conversation.smartintent.SmartIntentType;

public class SearchIntent extends SmartIntent {

    public String query;

    @Override
    public SmartIntentType getType() {
        return SmartIntentType.SEARCH_INTENT;
    }
}
