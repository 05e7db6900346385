/*
 * Checks that ApiResponse.PARSER builds a typed data object from a JSON reply, using the data
 * class's JSONObject constructor, with Score as the data class.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class ApiResponseTest {
    public static class Score extends ApiData {
        final int value;

        public Score(JSONObject data) {
            // A null data object maps to -1, so the second assertion shows the parser passes null
            // when the reply has no data key.
            value = data == null ? -1 : data.optInt("value");
        }
    }

    @Test
    public void parseBuildsTheDataClassFromTheDataObject() throws Exception {
        assertEquals(7, ApiResponse.PARSER.parse("{\"code\":0,\"data\":{\"value\":7}}", Score.class).getData().value);
        assertEquals(-1, ApiResponse.PARSER.parse("{\"code\":0}", Score.class).getData().value);
        // Malformed JSON surfaces as a JSONException. A null class fails with a
        // NullPointerException even when the JSON is valid.
        assertThrows(JSONException.class, () -> ApiResponse.PARSER.parse("not json", Score.class));
        assertThrows(NullPointerException.class, () -> ApiResponse.PARSER.parse("{}", null));
    }
}
