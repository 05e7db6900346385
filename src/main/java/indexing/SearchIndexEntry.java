package indexing;

import java.util.Map;

/**
 * One indexed word: its highest term count and its score on each page.
 */
public class SearchIndexEntry {
    public final String word;
    public final int maxTermReps;
    public final Map<Integer, Double> posts;

    public SearchIndexEntry(String word, int maxTermReps, Map<Integer, Double> posts) {
        this.word = word;
        this.maxTermReps = maxTermReps;
        this.posts = posts;
    }
}
