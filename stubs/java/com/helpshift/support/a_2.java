/*
 * Stand-in for the support chat SDK's (obfuscated) support helper: copies a parameter map and
 * turns one into a Bundle.
 */
package com.helpshift.support;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class a_2 {
    public static HashMap e(Map map) {
        return new HashMap(map);
    }

    public static Bundle a(Map map) {
        Bundle bundle = new Bundle();
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (e.getValue() instanceof String) {
                bundle.putString((String) e.getKey(), (String) e.getValue());
            } else {
                bundle.putSerializable((String) e.getKey(), (Serializable) e.getValue());
            }
        }
        return bundle;
    }
}
