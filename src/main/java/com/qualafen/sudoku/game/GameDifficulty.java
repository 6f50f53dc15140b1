package com.qualafen.sudoku.game;

import com.qualafen.sudoku.R;

/**
 * The difficulties, from the most givens (Easy) to the fewest (Challenge).
 */
public enum GameDifficulty {
    Unspecified(R.string.difficulty_unspecified),
    Easy(R.string.difficulty_easy),
    Moderate(R.string.difficulty_moderate),
    Hard(R.string.difficulty_hard),
    Challenge(R.string.difficulty_challenge);

    private final int stringResID;

    GameDifficulty(int stringResID) {
        this.stringResID = stringResID;
    }

    /**
     * The string resource of the difficulty's name.
     */
    public int getStringResID() {
        return stringResID;
    }
}
