/*
 * Robolectric tests of PageIndexWriter that inspect the shared map behind IndexStoreProvider after
 * flush(). They cover which keys are stored (words and their prefixes of three or more letters),
 * the weight each document id gets, which inputs are skipped, and runs larger than a thousand
 * entries.
 */
package searchindex;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import indexing.SearchIndexEntry;
import indexstorage.IndexStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class PageIndexWriterTest {
    /**
     * The map belongs to the provider, not to one test, so setUp empties it to keep tests apart.
     */
    final Map<String, SearchIndexEntry> store = IndexStoreProvider.get().entries;

    @Before
    public void setUp() {
        store.clear();
    }

    @Test
    public void flushSavesTfIdfForWordsAndPrefixes() {
        PageIndexWriter w = new PageIndexWriter(4);
        w.insert("account", 1, 1);
        w.insert("account", 1, 2);
        w.insert("refund", 1, 3);
        w.flush();
        assertEquals(new TreeSet<>(Arrays.asList("acc", "acco", "accou", "accoun", "account",
                "ref", "refu", "refun", "refund")), new TreeSet<>(store.keySet()));
        SearchIndexEntry acc = store.get("acc");
        assertEquals(1, acc.maxTermReps);
        // With the writer built for 4, the expected weights are half of log10(2) for "acc", which
        // sits under two document ids, and log10(4) for "refund", which sits under one.
        assertEquals(0.1505, acc.posts.get(1), 1e-4);
        assertEquals(0.1505, acc.posts.get(2), 1e-4);
        assertEquals(0.6021, store.get("refund").posts.get(3), 1e-4);
    }

    @Test
    public void longWordsAreSkippedAndWordCount50HasNoPrefixes() {
        PageIndexWriter w = new PageIndexWriter(2);
        w.insert(null, 1, 1);
        w.insert("x".repeat(51), 1, 1);
        w.insert("refund", 50, 1);
        w.flush();
        // The null word and the 51-letter word leave no key, and a word count of 50 leaves no
        // prefixes either.
        assertEquals(Arrays.asList("refund"), Arrays.asList(store.keySet().toArray()));
        assertEquals(50, store.get("refund").maxTermReps);
    }

    @Test
    public void moreThanAThousandEntriesAreSavedInBatches() {
        PageIndexWriter w = new PageIndexWriter(2);
        for (int i = 0; i < 1500; i++) {
            // A count of 50 keeps prefixes out, so each word gives exactly one key and 1500
            // inserts expect 1500 keys.
            w.insert("w" + i, 50, 1);
        }
        w.flush();
        assertEquals(1500, store.size());
    }
}
