/*
 * Checks WordScorer and LetterScorer on words laid along cells 0, 1, 2 … of a 16-cell board. From
 * the expected values, c scores 4 and a and t score 1, so "cat" has a base of 6. DL and TL
 * multiply a single letter in both scorers. WordScorer keeps only the highest word multiplier and
 * scores a two-letter word as 1, while LetterScorer multiplies every word bonus together and adds
 * 5 for each tile beyond four.
 */
package com.sytetor.scramblesolver;

import static org.junit.Assert.assertEquals;

import com.sytetor.scramblesolver.bonus.BonusType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ScorerTest {

    /**
     * A word laid on cells 0, 1, 2 ..., with the given bonuses on those cells.
     */
    private static int score(boolean ruzzle, String letters, int tiles, BonusType... bonuses) {
        // A 4×4 board. Cells with no bonus given keep NO_BONUS.
        BonusType[] board = new BonusType[16];
        Arrays.fill(board, BonusType.NO_BONUS);
        // Bonuses go on the first cells in order, so a word's first tile gets the first bonus.
        System.arraycopy(bonuses, 0, board, 0, bonuses.length);
        // The path uses `tiles` cells, which can be fewer than the letters because a q tile covers
        // "qu".
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < tiles; i++) {
            positions.add(i);
        }
        ScrambleWord word = new ScrambleWord(letters, positions);
        // Both scorers receive the same word and board; only the scoring rules differ.
        return ruzzle ? LetterScorer.scoreWord(word, board) : WordScorer.scoreWord(word, board);
    }

    @Test
    public void wordScorerRules() {
        BonusType no = BonusType.NO_BONUS, dl = BonusType.DL_BONUS, tl = BonusType.TL_BONUS;
        BonusType dw = BonusType.DW_BONUS, tw = BonusType.TW_BONUS;
        // DL on c: 4·2+1+1 = 10.
        assertEquals(10, score(false, "cat", 3, dl));
        // TL on a: 4+1·3+1 = 8.
        assertEquals(8, score(false, "cat", 3, no, tl));
        // Word multipliers don't stack: the highest one counts.
        assertEquals(12, score(false, "cat", 3, dw, dw));
        // TW and DW together: WordScorer keeps only TW, so 6·3 = 18.
        assertEquals(18, score(false, "cat", 3, tw, dw));
        // Two-letter words score 1 before the word multiplier.
        assertEquals(2, score(false, "at", 2, tl, dw));
        // A q tile covers "qu".
        assertEquals(12, score(false, "quit", 3));
        // A five-tile word with no bonuses; the expected value is written as the sum 8 + 3.
        assertEquals(8 + 3, score(false, "tacos", 5));
    }

    @Test
    public void letterScorerRules() {
        BonusType no = BonusType.NO_BONUS, dl = BonusType.DL_BONUS, tl = BonusType.TL_BONUS;
        BonusType dw = BonusType.DW_BONUS, tw = BonusType.TW_BONUS;
        // Letter bonuses give the same results as in WordScorer: 10 and 8.
        assertEquals(10, score(true, "cat", 3, dl));
        assertEquals(8, score(true, "cat", 3, no, tl));
        // Word multipliers stack.
        assertEquals(24, score(true, "cat", 3, dw, dw));
        // TW and DW: 6·3·2 = 36.
        assertEquals(36, score(true, "cat", 3, tw, dw));
        assertEquals(12, score(true, "quit", 3));
        // 5 points for each tile beyond four.
        assertEquals(13 + 10, score(true, "stacks", 6));
        // The no-results marker, with no tiles, scores 0.
        assertEquals(0, score(true, "***NO_RESULTS***", 0));
    }
}
