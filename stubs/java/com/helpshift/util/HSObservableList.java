/*
 * Stand-in for the support chat SDK's observable list; a(index, item) puts the item at the index.
 */
package com.helpshift.util;

import java.util.ArrayList;

public class HSObservableList<T> extends ArrayList<T> {
    public void a(int index, T item) {
        set(index, item);
    }
}
