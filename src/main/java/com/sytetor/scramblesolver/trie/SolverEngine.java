package com.sytetor.scramblesolver.trie;

import android.content.Context;

import com.sytetor.scramblesolver.ScrambleWord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * The app's one solver. It loads the dictionary asset into a Trie on the first solve, finds every
 * word that can be traced on the 4x4 board and reports to its TrieListeners through onChange.
 */
public class SolverEngine {
    private static final String DICTIONARY_ASSET = "words";
    private static final int GRID_SIZE = 4;
    /**
     * Words of two or more letters a-z only, which drops proper nouns and possessives.
     */
    private static final Pattern WORD = Pattern.compile("[a-z]{2,}");

    private final Context context;
    private final Trie trie = new Trie();
    private boolean loaded = false;
    private final CopyOnWriteArrayList<TrieListener> listeners = new CopyOnWriteArrayList<TrieListener>();
    private ArrayList<ScrambleWord> results = new ArrayList<ScrambleWord>();

    public SolverEngine(Context context) {
        this.context = context;
    }

    public void registerListener(TrieListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterListener(TrieListener listener) {
        listeners.remove(listener);
    }

    public ArrayList<ScrambleWord> getResults() {
        return results;
    }

    /**
     * Solves the board, given row by row, and reports to every listener on the calling thread. A
     * cell "q" reads "qu". With nothing found, the results hold just the "***NO_RESULTS***" marker.
     */
    public synchronized void solve(String[] letters) {
        if (!loaded) {
            loadDictionary();
        }
        String[] cells = new String[letters.length];
        for (int i = 0; i < letters.length; i++) {
            cells[i] = letters[i].equals("q") ? "qu" : letters[i];
        }

        ArrayList<ScrambleWord> found = new ArrayList<ScrambleWord>();
        for (int cell = 0; cell < cells.length; cell++) {
            walk(cells, cell, "", new ArrayList<Integer>(), new boolean[cells.length], found);
        }
        if (found.isEmpty()) {
            found.add(new ScrambleWord("***NO_RESULTS***", new ArrayList<Integer>()));
        }
        results = found;

        for (TrieListener listener : listeners) {
            listener.onChange();
        }
    }

    private void walk(String[] cells, int cell, String prefix, ArrayList<Integer> path, boolean[] used,
                      ArrayList<ScrambleWord> found) {
        String word = prefix + cells[cell];
        if (cells[cell].isEmpty() || !trie.hasPrefix(word)) {
            return;
        }
        used[cell] = true;
        path.add(cell);
        if (trie.containsWord(word)) {
            found.add(new ScrambleWord(word, new ArrayList<Integer>(path)));
        }

        int row = cell / GRID_SIZE;
        int col = cell % GRID_SIZE;
        for (int r = Math.max(0, row - 1); r <= Math.min(GRID_SIZE - 1, row + 1); r++) {
            for (int c = Math.max(0, col - 1); c <= Math.min(GRID_SIZE - 1, col + 1); c++) {
                int next = r * GRID_SIZE + c;
                if (!used[next]) {
                    walk(cells, next, word, path, used, found);
                }
            }
        }

        path.remove(path.size() - 1);
        used[cell] = false;
    }

    private void loadDictionary() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(DICTIONARY_ASSET), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (WORD.matcher(line).matches()) {
                    insert(line);
                }
            }
            reader.close();
            loaded = true;
        } catch (IOException e) {
            throw new RuntimeException("Could not read the dictionary", e);
        }
    }

    /**
     * Adds a word to the trie's first-child / next-sibling nodes.
     */
    private void insert(String word) {
        TrieNode current = trie.root;
        for (int i = 0; i < word.length(); i++) {
            char letter = word.charAt(i);
            TrieNode child = current.firstChild;
            while (child != null && child.letter != letter) {
                child = child.nextSibling;
            }
            if (child == null) {
                child = new TrieNode();
                child.letter = letter;
                child.nextSibling = current.firstChild;
                current.firstChild = child;
            }
            current = child;
        }
        current.endOfWord = true;
    }
}
