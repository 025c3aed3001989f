/*
 * Tests SolverEngine directly on 4×4 boards given as 16 one-letter strings, where cell i is at row
 * i/4 and column i%4. A word follows a path of neighbouring cells, diagonals included, and uses no
 * cell twice; a q cell reads as "qu". Only lowercase words of two or more letters are kept. A
 * board with no words yields a single "***NO_RESULTS***" entry with no positions. A listener
 * registered twice is told once per solve and is not told after it is unregistered. The last test
 * checks that ScrambleView keeps only letters, lowercased.
 */
package com.sytetor.scramblesolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytetor.scramblesolver.trie.SolverEngine;
import com.sytetor.scramblesolver.trie.TrieListener;
import com.sytetor.scramblesolver.ui.ScrambleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SolverEngineTest {

    /**
     * Each test instance gets a new engine built on the application context.
     */
    private final SolverEngine engine = new SolverEngine(RuntimeEnvironment.getApplication());

    private static String[] board(String rows) {
        // Splitting with "" gives one string per character, so a 16-character row string becomes
        // 16 cells.
        return rows.split("");
    }

    private static boolean found(List<ScrambleWord> results, String word, Integer... path) {
        for (ScrambleWord result : results) {
            // A match needs the same letters and the same path in order, so a word found along
            // another path does not count.
            if (result.getLetters().equals(word) && result.getPositions().equals(Arrays.asList(path))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void walksNeighboursOnceEachAndReadsQAsQu() {
        // q, i and t sit on cells 0, 1 and 2.
        engine.solve(board("qitz" + "zzzz" + "zzzz" + "zzzs"));
        List<ScrambleWord> results = engine.getResults();
        assertTrue(found(results, "quit", 0, 1, 2));
        for (ScrambleWord result : results) {
            List<Integer> path = result.getPositions();
            // A set the same size as the path means no cell is repeated.
            assertEquals(path.size(), new HashSet<>(path).size());
            for (int i = 1; i < path.size(); i++) {
                // Neighbouring steps differ by at most one row.
                assertTrue(Math.abs(path.get(i) / 4 - path.get(i - 1) / 4) <= 1);
                // And by at most one column.
                assertTrue(Math.abs(path.get(i) % 4 - path.get(i - 1) % 4) <= 1);
            }
            // Only a-z words of two or more letters are kept.
            assertTrue(result.getLetters().matches("[a-z]{2,}"));
        }

        // Diagonal steps count as neighbours; a two rows above t, or s two columns off, do not.
        engine.solve(board("zazz" + "zzcz" + "ztzz" + "zzzs"));
        // a is at row 0 col 1, c at row 1 col 2 and t at row 2 col 1, so both steps are diagonal.
        assertTrue(found(engine.getResults(), "act", 1, 6, 9));
        // From cell 1 to cell 9 skips a row, so this path is rejected.
        assertFalse(found(engine.getResults(), "cat", 6, 1, 9));
        // From t at cell 9 to s at cell 15 moves two columns, so the path ends at t.
        assertFalse(found(engine.getResults(), "acts", 1, 6, 9, 15));
    }

    @Test
    public void noWordsGivesTheMarker() {
        engine.solve(board("zzzzzzzzzzzzzzzz"));
        // Exactly one entry, the marker.
        assertEquals(1, engine.getResults().size());
        assertEquals("***NO_RESULTS***", engine.getResults().get(0).getLetters());
        // The marker lies on no cells.
        assertTrue(engine.getResults().get(0).getPositions().isEmpty());
    }

    @Test
    public void tellsEachRegisteredListenerOnce() {
        final int[] calls = new int[1];
        TrieListener listener = new TrieListener() {
            @Override
            public void onChange() {
                calls[0]++;
            }
        };
        engine.registerListener(listener);
        // Registering the same listener again must not add a second call.
        engine.registerListener(listener);
        engine.solve(board("zzzzzzzzzzzzzzzz"));
        // One solve produces one call.
        assertEquals(1, calls[0]);
        engine.unregisterListener(listener);
        engine.solve(board("zzzzzzzzzzzzzzzz"));
        // After unregistering, the count stays at 1.
        assertEquals(1, calls[0]);
    }

    @Test
    public void boardTakesOnlyLettersLowerCased() {
        ScrambleView view = new ScrambleView(RuntimeEnvironment.getApplication());
        // "A" is stored as "a" in the first cell.
        view.append("A");
        // The digit and the space are dropped and take no cell.
        view.append("1");
        view.append(" ");
        view.append("b");
        // The third cell stays empty (""); only the first three cells are compared.
        assertEquals(Arrays.asList("a", "b", ""), new ArrayList<>(Arrays.asList(view.getLetters())).subList(0, 3));
    }
}
