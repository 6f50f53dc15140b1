package model;

import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;

/**
 * A saved game. The arrays hold one entry per cell (index row * size + column); values are 0 when
 * empty, and the notes of a cell are a bitmask with bit v - 1 set for a note of value v.
 */
public class GameSolution {
    private final GameType type;
    private final GameDifficulty difficulty;
    private final int[] values;
    private final boolean[] givens;
    private final int[] notes;
    private final int[] solution;
    private final int time;
    private final int mistakes;
    private final int hintsUsed;

    public GameSolution(GameType type, GameDifficulty difficulty, int[] values, boolean[] givens,
                        int[] notes, int[] solution, int time, int mistakes, int hintsUsed) {
        this.type = type;
        this.difficulty = difficulty;
        this.values = values;
        this.givens = givens;
        this.notes = notes;
        this.solution = solution;
        this.time = time;
        this.mistakes = mistakes;
        this.hintsUsed = hintsUsed;
    }

    public GameType getType() {
        return type;
    }

    public GameDifficulty getDifficulty() {
        return difficulty;
    }

    public int[] getValues() {
        return values;
    }

    public boolean[] getGivens() {
        return givens;
    }

    public int[] getNotes() {
        return notes;
    }

    public int[] getSolution() {
        return solution;
    }

    public int getTime() {
        return time;
    }

    public int getMistakes() {
        return mistakes;
    }

    public int getHintsUsed() {
        return hintsUsed;
    }
}
