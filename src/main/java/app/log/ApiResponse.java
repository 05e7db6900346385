package app.log;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

import app.runtime.Marker;
import app.runtime.Preconditions;

public final class ApiResponse<T extends ApiData> {

    public T data;

    public final T getData() {
        return data;
    }

    /**
     * JSON to object parser
     */
    public static final Parser PARSER = new Parser(null);

    public static final class Parser {
        public Parser(Marker marker) {
        }

        /**
         * JSON to object conversion.
         *
         * @param content JSON string
         * @param clazz   type of entity class
         * @param <T>     type of the parsed data
         * @return response holding the parsed data
         */
        public final <T extends ApiData> ApiResponse<T> parse(String content, Class<T> clazz) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException {
            // A null clazz is rejected here, before the content is parsed.
            Preconditions.checkNotNullParameter(clazz, "clazz");
            // Malformed content throws JSONException from here, so no response is built.
            JSONObject jo = new JSONObject(content);
            ApiResponse<T> response = new ApiResponse<>();
            // "code" and "message" are read but not kept
            jo.optInt("code");
            jo.optString("message");
            // optJSONObject yields null when "data" is missing or is not an object, and that null
            // is passed on to the factory.
            response.data = ApiData.Factory.create(jo.optJSONObject("data"), clazz);
            return response;
        }
    }
}
