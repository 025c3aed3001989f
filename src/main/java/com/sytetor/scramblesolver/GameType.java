package com.sytetor.scramblesolver;

/**
 * The games the solver scores for. SolverPrefs stores the ordinal, and scramble_games_array lists
 * the games in this order.
 */
public enum GameType {
    SCRAMBLE_WITH_FRIENDS,
    SCRAMBLE_WITH_FRIENDS_FREE,
    BOGGLE_WITH_FRIENDS,
    RUZZLE,
    RUZZLE_FREE
}
