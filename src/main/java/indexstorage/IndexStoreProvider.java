/*
 * Holds one static IndexStore created at class load, and every get() returns that same instance.
 */
package indexstorage;

import indexing.IndexStore;

public class IndexStoreProvider {
    private static final IndexStore STORE = new IndexStore();

    public static IndexStore get() {
        return STORE;
    }
}
