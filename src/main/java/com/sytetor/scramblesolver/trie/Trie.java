/*
 * Looks up strings in a character trie stored as first-child and next-sibling links, so each level
 * is a linked list of siblings searched one by one. The root holds no letter. hasPrefix and
 * containsWord walk the same path one character at a time and differ only in whether the final
 * node must end a word. reset drops every node by replacing the root.
 */
package com.sytetor.scramblesolver.trie;

public class Trie {

    TrieNode root;

    public Trie() {
        root = new TrieNode();
    }

    public void reset() {
        root = new TrieNode();
    }

    /**
     * Returns true only when every character matches a node along one path from the root.
     * Comparison is exact char equality, so case matters, and an empty string returns false
     * because the loop never runs. Example: with c-a-t stored, "ca" reaches the a node on its last
     * step and returns true, while "cx" fails the sibling scan and returns false.
     */
    public boolean hasPrefix(String string) {
        boolean containsString = false;
        TrieNode current = root;
        TrieNode pointer;
        for (int walker = 0; walker < string.length(); walker++) {
            char currentChar = string.charAt(walker);
            if (current.firstChild == null) {
                // no children
                break;
            } else if (current.firstChild.letter != currentChar) {
                pointer = current.firstChild;
                while (pointer.nextSibling != null) {
                    if (pointer.nextSibling.letter == currentChar) {
                        current = pointer.nextSibling;
                        break;
                    }
                    pointer = pointer.nextSibling;
                }
                // After a match, pointer.nextSibling is the matched node; it is null only when the
                // scan ran off the end, so only a failed scan stops here.
                if (pointer.nextSibling == null) {
                    break;
                }
            } else {
                current = current.firstChild;
            }

            // Set only on the last character, so any earlier break leaves the result false.
            if (walker == string.length() - 1) {
                containsString = true;
            }
        }
        return containsString;
    }

    /**
     * Same walk as hasPrefix, but the last node must also have endOfWord set. With only "cat"
     * stored, "ca" returns false and "cat" returns true.
     */
    public boolean containsWord(String string) {
        boolean containsWord = false;
        TrieNode current = root;
        TrieNode pointer;
        for (int walker = 0; walker < string.length(); walker++) {
            char currentChar = string.charAt(walker);
            if (current.firstChild == null) {
                // no children
                break;
            } else if (current.firstChild.letter != currentChar) {
                pointer = current.firstChild;
                while (pointer.nextSibling != null) {
                    if (pointer.nextSibling.letter == currentChar) {
                        current = pointer.nextSibling;
                        break;
                    }
                    pointer = pointer.nextSibling;
                }
                if (pointer.nextSibling == null) {
                    break;
                }
            } else {
                current = current.firstChild;
            }

            if (walker == string.length() - 1 && current.endOfWord) {
                containsWord = true;
            }
        }
        return containsWord;
    }
}
