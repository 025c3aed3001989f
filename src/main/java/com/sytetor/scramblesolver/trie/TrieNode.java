/*
 * Trie node in first-child/next-sibling form: one letter, links to its first child and next
 * sibling, and a word-end flag.
 */
package com.sytetor.scramblesolver.trie;

public class TrieNode {
    public char letter;
    public TrieNode firstChild;
    public TrieNode nextSibling;
    public boolean endOfWord;

    public TrieNode() {
        letter = Character.MIN_VALUE;
        firstChild = null;
        nextSibling = null;
        endOfWord = false;

    }
}
