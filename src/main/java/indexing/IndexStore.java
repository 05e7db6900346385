package indexing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search index in memory, by word.
 */
public class IndexStore {
    public final Map<String, SearchIndexEntry> entries = new HashMap<>();

    /** Copies the entries at once: the caller reuses the list. */
    public void save(List<SearchIndexEntry> list) {
        for (SearchIndexEntry e : list) {
            entries.put(e.word, e);
        }
    }
}
