/*
 * Single no-argument callback, onChange, for trie change notifications.
 */
package com.sytetor.scramblesolver.trie;

public interface TrieListener {

    public void onChange();
}
