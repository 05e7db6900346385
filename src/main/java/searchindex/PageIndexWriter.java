/*
 * Builds an in-memory character trie of words and the pages they occur on, then turns it into
 * scored search entries. insert adds each word and, for words of suitable length, several of its
 * prefixes. flush walks the trie depth-first, computes a TF-IDF style score per page for every
 * marked node, and saves entries to the IndexStore in batches. insert calls must come before
 * flush, because flush is what fetches the store and writes the results.
 */
package searchindex;

import android.util.Pair;
import android.util.SparseArray;

import com.helpshift.support.search.tfidf.PageIndexTrieNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import indexing.IndexStore;
import indexing.SearchIndexEntry;

import indexstorage.IndexStoreProvider;

import scoring.ScoreUtils;

public class PageIndexWriter {

	private IndexStore store;

	/**
	 * Total number of pages; used as the numerator of the idf term.
	 */
	private final int documentCount;

	private PageIndexTrieNode root;

	private List<SearchIndexEntry> pending;

	public PageIndexWriter(final int documentCount) {
		this.documentCount = documentCount;
		root = new PageIndexTrieNode('\0');
        pending = new ArrayList<>();
	}

	/**
	 * For each page in g(), the score is tf × idf × frequencyWeight(second), with tf = first / f()
	 * and idf = log10(documentCount / e()). For example, with 100 pages, e() = 10, first = 3 and
	 * f() = 6, the result is 0.5 × 1 × frequencyWeight(second). When e() equals documentCount, idf
	 * is 0, so every score is 0. maxTermReps stays -1 if g() is empty.
	 */
	private SearchIndexEntry createEntry(String word, PageIndexTrieNode target){
        final int frequency     = target.f();
        final int pageCount     = target.e();

        final Map<Integer, Double> posts = new HashMap<>();

        final SparseArray<Pair<Integer, Integer>> postings = target.g();

        int maxTermReps         = -1;

        for(int i = 0; i < postings.size(); i++){
            int pageId = postings.keyAt(i);
            Pair<Integer, Integer> posting = postings.valueAt(i);

            final double tf = ((double) posting.first) / frequency;
            final double idf = Math.log10(documentCount / (double) pageCount);
            final double tfidf = tf * idf * ScoreUtils.frequencyWeight(posting.second);
            posts.put(pageId, tfidf);
            maxTermReps     = Math.max(maxTermReps, posting.second);
        }

        target.i();

        return new SearchIndexEntry(word, maxTermReps, posts);
	}

    /**
     * stack holds the characters on the path from the root, so stack[0..depth] spells the current
     * node's word. Entries are saved and pending is cleared whenever it grows past 1000. The last
     * partial batch is saved by flush.
     */
    private void collect(PageIndexTrieNode target, char[] stack, int depth) {

		if(target == null)
			return;

		stack[depth] = target.nodeValue;
		if (target.isWordEnd) {
		    String word = new String(stack, 0, depth + 1);
		    pending.add(createEntry(word, target));
            if(pending.size() > 1000){
                store.save(pending);
                pending.clear();
            }
		}
        for(PageIndexTrieNode child: target.d())
            collect(child, stack, depth + 1);
        target.h();
	}

	public void flush(){

	    store = IndexStoreProvider.get();

        // 50 slots match insert's limit of 50 characters, so depth never goes past index 49. The
        // root's '\0' is never written, because the walk starts from its children at depth 0.
        char[] stack = new char[50];

        for(PageIndexTrieNode child: root.d())
            collect(child, stack, 0);

        if(pending.size() > 0)
            store.save(pending);

    }

	/**
	 * Words longer than 50 characters, or null, are ignored. When c returns null for a character,
	 * a new node is created and passed to a.
	 */
	public void insert(final String word, final int wordCount, final int pageId) {

        if(word == null || 50 < word.length())
            return;

        final int len = word.length();
        PageIndexTrieNode node = root;
        for(int i = 0; i < len; i++){

            final char charValue = word.charAt(i);
            PageIndexTrieNode child = node.c(charValue);
            if(child == null){
                child = new PageIndexTrieNode(charValue);
                node.a(child);
            }
            node = child;
            // Prefixes are also marked as words, except when wordCount is 50. These are the
            // prefixes that end at index 2 to 9 and are shorter than the word, each weighted by
            // positionWeight(i, wordCount) × i / len. For example, "searching" (len 9) marks "sea"
            // (i = 2) through "searchin" (i = 7).
            if ((wordCount != 50) && ((i + 1) != len) && (i > 1) && (i < 10)) {
                node.isWordEnd = true;
                node.b(pageId,
                        ScoreUtils.positionWeight(i, wordCount) * i / len, wordCount);
            }
        }

        // The full word is always marked, with the unscaled position weight for its length.
        node.isWordEnd = true;
        node.b(pageId, ScoreUtils.positionWeight(len, wordCount), wordCount);
    }

}
