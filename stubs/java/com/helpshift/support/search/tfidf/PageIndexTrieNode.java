/*
 * Stand-in for the support chat SDK's search trie node: one letter, its children, and per page
 * a posting (summed weight, term count).
 */
package com.helpshift.support.search.tfidf;

import android.util.Pair;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class PageIndexTrieNode {
    public final char nodeValue;
    public boolean isWordEnd;
    private final List<PageIndexTrieNode> children = new ArrayList<>();
    private final SparseArray<Pair<Integer, Integer>> postings = new SparseArray<>();

    public PageIndexTrieNode(char nodeValue) {
        this.nodeValue = nodeValue;
    }

    public PageIndexTrieNode c(char value) {
        for (PageIndexTrieNode child : children) {
            if (child.nodeValue == value) {
                return child;
            }
        }
        return null;
    }

    public void a(PageIndexTrieNode child) {
        children.add(child);
    }

    public void b(int pageId, int weight, int second) {
        Pair<Integer, Integer> old = postings.get(pageId);
        postings.put(pageId, new Pair<>(weight + (old == null ? 0 : old.first), second));
    }

    public int f() {
        int sum = 0;
        for (int i = 0; i < postings.size(); i++) {
            sum += postings.valueAt(i).first;
        }
        return sum;
    }

    public int e() {
        return postings.size();
    }

    public SparseArray<Pair<Integer, Integer>> g() {
        return postings;
    }

    public Iterable<PageIndexTrieNode> d() {
        return children;
    }

    public void i() {
        postings.clear();
    }

    public void h() {
        children.clear();
    }
}
