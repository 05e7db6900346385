/*
 * Deep-compares org.json values. same recurses into objects key by key and into arrays index by
 * index, and falls back to equals for leaf values.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Compares JSON by content: key order does not matter, nested objects and arrays are compared too.
 */
public final class Validator {

    private Validator() {
    }

    public static boolean isSame(JSONObject a, JSONObject b) {
        return same(a, b);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            JSONObject x = (JSONObject) a;
            JSONObject y = (JSONObject) b;
            // Equal sizes, plus every key of x being present in y, mean the two key sets are
            // identical, so no reverse pass over y is needed.
            if (x.length() != y.length()) return false;
            for (Iterator<String> it = x.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!y.has(key) || !same(x.opt(key), y.opt(key))) return false;
            }
            return true;
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray x = (JSONArray) a;
            JSONArray y = (JSONArray) b;
            if (x.length() != y.length()) return false;
            for (int i = 0; i < x.length(); i++) {
                if (!same(x.opt(i), y.opt(i))) return false;
            }
            return true;
        }
        // Leaves are compared with equals, so numbers held as different boxed types, for example 1
        // and 1L, count as different.
        return a == null ? b == null : a.equals(b);
    }
}
