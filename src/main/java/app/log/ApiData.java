package app.log;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

/** The data of an API reply; each subclass has a public constructor taking the (nullable) "data" object. */
public abstract class ApiData {

    public static final class Factory {
        public static <T extends ApiData> T create(JSONObject data, Class<T> clazz) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            return clazz.getConstructor(JSONObject.class).newInstance(data);
        }
    }
}
