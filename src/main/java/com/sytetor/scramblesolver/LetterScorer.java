package com.sytetor.scramblesolver;

import com.sytetor.scramblesolver.bonus.BonusType;

/**
 * Ruzzle scoring: the sum of letter values times DL/TL, times every word multiplier on the path
 * (they stack), plus 5 points for each tile beyond four.
 * Example: "cat" with DL on c gives 8+1+1=10, and 60 with a DW and a TW elsewhere on the path.
 */
public class LetterScorer {

    /**
     * Values of the letters a to z.
     */
    private static final int[] letterValues = new int[] {1, 4, 4, 2, 1, 4, 3, 4, 1, 10, 5, 1, 3,
            1, 1, 4, 10, 1, 1, 1, 2, 4, 4, 8, 4, 10};

    public static int scoreWord(ScrambleWord theWord, BonusType[] bonusColors) {
        int wordScore = 0;
        int wordMultiplier = 1;
        int scoreIndex = 0;

        // The loop runs over tiles; a q tile covers "qu", so scoreIndex skips the u.
        for (int i = 0; i < theWord.getPositions().size(); i++) {
            BonusType bonus = bonusColors[theWord.getPositions().get(i)];
            char letter = theWord.getLetters().charAt(scoreIndex);
            int letterScore = letterValues[letter - 'a'];

            if (bonus == BonusType.DL_BONUS) {
                letterScore *= 2;
            } else if (bonus == BonusType.TL_BONUS) {
                letterScore *= 3;
            } else if (bonus == BonusType.DW_BONUS) {
                wordMultiplier *= 2;
            } else if (bonus == BonusType.TW_BONUS) {
                wordMultiplier *= 3;
            }
            wordScore += letterScore;

            scoreIndex += (letter == 'q') ? 2 : 1;
        }

        wordScore *= wordMultiplier;
        if (theWord.getPositions().size() > 4) {
            wordScore += 5 * (theWord.getPositions().size() - 4);
        }

        return wordScore;
    }
}
