/*
 * Scores one found word by summing fixed letter values over the word's board tiles, applying
 * letter and word bonuses from a bonus array indexed by board position. It then adds a bonus for
 * the number of tiles. Letters are read from the word's string with a separate index, because one
 * tile can cover two letters.
 */
package com.sytetor.scramblesolver;

import android.util.Log;

import com.sytetor.scramblesolver.bonus.BonusType;

public class WordScorer {

    private static final char[] onePointLetters = new char[] {'a', 'e', 'i', 'o', 'r', 's', 't'};
    private static final char[] twoPointLetters = new char[] {'d', 'l', 'n', 'u'};
    private static final char[] threePointLetters = new char[] {'g', 'h', 'y'};
    private static final char[] fourPointLetters = new char[] {'b', 'c', 'f', 'm', 'p', 'w'};
    private static final char[] fivePointLetters = new char[] {'k', 'v'};
    private static final char[] eightPointLetters = new char[] {'x'};
    private static final char[] tenPointLetters = new char[] {'j', 'q', 'z'};

    /**
     * Indexed by tile count: no bonus up to 4 tiles, 3 for 5, 6 for 6, and so on up to 55 for 16,
     * the largest count this table supports.
     */
    private static final int[] lengthBonuses = new int[] {0, 0, 0, 0, 0, 3, 6, 10, 15, 20, 25,
            30, 35, 40, 45, 50, 55};

    /**
     * Example: 'cat' on three plain tiles gives 4+1+1 = 6, times 1, plus lengthBonuses[3] = 0, so
     * 6; with TL on the 'c' it is 12+1+1 = 14.
     */
    public static int scoreWord(ScrambleWord theWord, BonusType[] bonusColors) {
        int wordScore = 0;
        int wordMultiplier = 1;
        int letterMultiplier;
        int scoreIndex = 0;

        for (int i = 0; i < theWord.getPositions().size(); i ++) {
            letterMultiplier = 1;

            if (bonusAt(theWord.getPositions().get(i), bonusColors) == BonusType.DL_BONUS)
            {
                letterMultiplier = 2;
            }
            else if (bonusAt(theWord.getPositions().get(i), bonusColors) == BonusType.TL_BONUS) {
                letterMultiplier = 3;
            }
            else if (bonusAt(theWord.getPositions().get(i), bonusColors) == BonusType.DW_BONUS) {
                // Word bonuses do not stack: a second DW still gives 2, and a DW after a TW leaves
                // the multiplier at 3.
                if (wordMultiplier < 2) {
                    wordMultiplier = 2;
                }
            } else if (bonusAt(theWord.getPositions().get(i), bonusColors) == BonusType.TW_BONUS) {
                wordMultiplier = 3;
            }

            if (containsLetter(theWord.getLetters().charAt(scoreIndex), onePointLetters)) {
                wordScore += 1 * letterMultiplier;
            } else if (containsLetter(theWord.getLetters().charAt(scoreIndex), twoPointLetters)) {
                wordScore += 2 * letterMultiplier;
            } else if (containsLetter(theWord.getLetters().charAt(scoreIndex), threePointLetters)) {
                wordScore += 3 * letterMultiplier;
            } else if (containsLetter(theWord.getLetters().charAt(scoreIndex), fourPointLetters)) {
                wordScore += 4 * letterMultiplier;
            } else if (containsLetter(theWord.getLetters().charAt(scoreIndex), fivePointLetters)) {
                wordScore += 5 * letterMultiplier;
            } else if (containsLetter(theWord.getLetters().charAt(scoreIndex), eightPointLetters)) {
                wordScore += 8 * letterMultiplier;
            } else if (containsLetter(theWord.getLetters().charAt(scoreIndex), tenPointLetters)) {
                wordScore += 10 * letterMultiplier;
            } else {
                // Letters outside the tables add nothing to the score.
                Log.w("ScrambleSolver", "Unknown letter " + theWord.getLetters().charAt(scoreIndex));
            }

            // A 'q' tile stands for "qu", so it covers two letters of the word
            if (theWord.getLetters().charAt(scoreIndex) == 'q') {
                scoreIndex += 2;
            } else {
                scoreIndex ++;
            }
        }

        // A two-letter word scores 1 before the word multiplier and length bonus, so on a DW tile
        // it scores 2.
        if (theWord.getLetters().length() == 2) {
            wordScore = 1;
        }


        wordScore *= wordMultiplier;
        // The bonus uses the tile count, not the letter count, so a 'q' tile counts once here.
        wordScore += lengthBonuses[theWord.getPositions().size()];

        return wordScore;
    }

    /**
     * index is a board position taken from the word and must lie inside bonusColors.
     */
    private static BonusType bonusAt(int index, BonusType[] bonusColors) {
        return bonusColors[index];
    }

    private static boolean containsLetter(char targetLetter, char[] letterList) {
        boolean result = false;
        for (int i = 0; i < letterList.length; i ++) {
            if (targetLetter == letterList[i]) {
                result = true;
            }
        }
        return result;
    }
}
