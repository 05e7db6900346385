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

	private final int documentCount;

	private PageIndexTrieNode root;

	private List<SearchIndexEntry> pending;

	public PageIndexWriter(final int documentCount) {
		this.documentCount = documentCount;
		root = new PageIndexTrieNode('\0');
        pending = new ArrayList<>();
	}

	private SearchIndexEntry createEntry(String word, PageIndexTrieNode target){
        final int frequency     = target.f();
        final int c             = target.e();

        final Map<Integer, Double> posts = new HashMap<>();

        final SparseArray<Pair<Integer, Integer>> tmp = target.g();

        int maxTermReps         = -1;

        for(int i = 0; i < tmp.size(); i++){
            int k = tmp.keyAt(i);
            Pair<Integer, Integer> v = tmp.valueAt(i);

            final double tf = ((double)(int)v.first) / frequency;
            final double idf = Math.log10(documentCount / (double)c);
            final double tfidf = tf * idf * ScoreUtils.frequencyWeight(v.second);
            posts.put(k, tfidf);
            maxTermReps     = Math.max(maxTermReps, (int)v.second);
        }

        target.i();

        return new SearchIndexEntry(word, maxTermReps, posts);
	}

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
        for(PageIndexTrieNode tmp: target.d())
            collect(tmp, stack, depth + 1);
        target.h();
	}

	public void flush(){

	    store = IndexStoreProvider.get();

        char[] stack = new char[50];

        for(PageIndexTrieNode t: root.d())
            collect(t, stack, 0);

        if(pending.size() > 0)
            store.save(pending);

    }

	public void insert(final String word, final int wordCount, final int pageId) {

        if(word == null || 50 < word.length())
            return;

        final int len = word.length();
        PageIndexTrieNode tmp = root;
        for(int i = 0; i < len; i++){

            final char charValue = word.charAt(i);
            PageIndexTrieNode v = tmp.c(charValue);
            if(v == null){
                v = new PageIndexTrieNode(charValue);
                tmp.a(v);
            }
            tmp = v;
            if ((wordCount != 50) && ((i + 1) != len) && (i > 1) && (i < 10)) {
                tmp.isWordEnd = true;
                tmp.b(pageId,
                        ScoreUtils.positionWeight(i, wordCount) * i / len, wordCount);
            }
        }

        tmp.isWordEnd = true;
        tmp.b(pageId, ScoreUtils.positionWeight(len, wordCount), wordCount);
    }

}
