/*
 * Holds one game's mutable state: its id, difficulty, type, selected cell and cell values, each
 * read and written through plain getters and setters with no validation.
 */
package app.gamestate;

import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;

public class GameState {
    /**
     * The row id in the levels table, set when the level is read.
     */
    private int id;
    /**
     * Starts at -1 and keeps that value until setSelectedCell is called; nothing checks it against
     * the length of cells.
     */
    private int selectedCell          = -1;
    /**
     * Difficulty and type start as their Unspecified constants rather than null.
     */
    private GameDifficulty difficulty = GameDifficulty.Unspecified;
    private GameType type             = GameType.Unspecified;
    /**
     * Stays null until setCells is called.
     */
    private int[] cells;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public GameDifficulty getDifficulty() {
        return difficulty;
    }

    public GameType getType() {
        return type;
    }

    public int getSelectedCell() {
        return selectedCell;
    }

    public int[] getCells() {
        return cells;
    }

    public void setDifficulty(GameDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    public void setType(GameType type) {
        this.type = type;
    }

    public void setSelectedCell(int selectedCell) {
        this.selectedCell = selectedCell;
    }

    public void setCells(int[] cells) {
        // The array is stored by reference, so later changes made by the caller show through
        // getCells.
        this.cells = cells;
    }
}
