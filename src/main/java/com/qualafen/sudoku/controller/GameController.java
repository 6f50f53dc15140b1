package com.qualafen.sudoku.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import app.audio.SoundSetup;
import app.gamestate.GameState;

import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import listener.ActivityCallbacks;
import listener.GameEventListener;
import listener.TimerListener;
import model.GameSolution;
import observer.Refreshable;
import storage.GameLoader;
import storage.LevelDatabase;
import storage.PreferenceStore;

/**
 * Runs one game: the board, the selection, the entries with their undo history, the timer, and
 * the saving of the running game. Cells are addressed by row and column, or by index
 * row * size + column. The notes of a cell are kept as a bitmask, bit v - 1 for value v.
 */
public class GameController {
    private final PreferenceStore prefs;
    private final Context context;
    private final GameLoader loader;

    private GameType gameType = GameType.Unspecified;
    private GameDifficulty difficulty = GameDifficulty.Unspecified;
    private int size = 0;
    private int[] values = new int[0];
    private int[] solution = new int[0];
    private boolean[] givens = new boolean[0];
    private int[] notes = new int[0];

    private int selectedCell = -1;
    private int selectedValue = 0;
    private boolean noteMode = false;
    private int mistakes = 0;
    private int hintsUsed = 0;
    private int time = 0;
    private boolean won = false;

    /**
     * Every entry holds the earlier state of the cells one change touched, as
     * {index, value, notes} triples.
     */
    private final Deque<List<int[]>> undoHistory = new ArrayDeque<>();

    private final List<Refreshable> refreshables = new ArrayList<>();
    private final List<TimerListener> timerListeners = new ArrayList<>();
    private final List<GameEventListener> gameEventListeners = new ArrayList<>();
    /**
     * The host activities; nothing is called on them.
     */
    private final List<ActivityCallbacks> activityCallbacks = new ArrayList<>();

    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private boolean running = false;
    private boolean tickPending = false;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tickPending = false;
            if (running) {
                time++;
                for (TimerListener listener : new ArrayList<>(timerListeners)) {
                    listener.updateTimer(time);
                }
            }
        }
    };

    public GameController(PreferenceStore prefs, Context context) {
        this.prefs = prefs;
        this.context = context;
        this.loader = new GameLoader(context, prefs);
    }

    /**
     * Starts a stored level of this type and difficulty and deletes it from the database, so no
     * puzzle comes twice. The running game is saved in place of any earlier save.
     */
    public void startGame(GameType type, GameDifficulty difficulty) {
        LevelDatabase database = LevelDatabase.getInstance(context);
        GameState level = database.getLevel(difficulty, type);
        database.deleteLevel(level.getId());

        int count = type.getSize() * type.getSize();
        int[] cells = level.getCells();
        int[] puzzle = new int[count];
        int[] solved = new int[count];
        System.arraycopy(cells, 0, puzzle, 0, count);
        System.arraycopy(cells, count, solved, 0, count);
        boolean[] given = new boolean[count];
        for (int i = 0; i < count; i++) {
            given[i] = puzzle[i] != 0;
        }
        load(type, difficulty, puzzle, given, new int[count], solved, 0, 0, 0);
        save();
    }

    /**
     * Continues a saved game.
     */
    public void setSolution(GameSolution game) {
        load(game.getType(), game.getDifficulty(), game.getValues().clone(), game.getGivens().clone(),
                game.getNotes().clone(), game.getSolution().clone(), game.getTime(),
                game.getMistakes(), game.getHintsUsed());
    }

    public int getSize() {
        return size;
    }

    public GameType getGameType() {
        return gameType;
    }

    public GameDifficulty getDifficulty() {
        return difficulty;
    }

    /**
     * The number of value keys: one per value.
     */
    public int getKeyboardSymbols() {
        return size;
    }

    /**
     * The value of the cell, 0 when empty.
     */
    public int getValue(int row, int column) {
        return values[row * size + column];
    }

    public boolean isGiven(int row, int column) {
        return givens[row * size + column];
    }

    /**
     * True when the cell holds a value that differs from the solution.
     */
    public boolean isWrong(int row, int column) {
        int index = row * size + column;
        return values[index] != 0 && values[index] != solution[index];
    }

    /**
     * The notes of the cell: notes[v - 1] is true for a note of value v.
     */
    public boolean[] getNotes(int row, int column) {
        return toFlags(notes[row * size + column]);
    }

    /**
     * Selects a cell, or clears the selection for null. With a value selected (number first),
     * that value is entered into the cell right away.
     */
    public void selectCell(Integer index) {
        if (index == null) {
            selectedCell = -1;
            refreshAll();
            return;
        }
        selectedCell = index;
        if (selectedValue != 0) {
            enterValue(selectedValue);
        }
        refreshAll();
    }

    public void selectCellAt(int row, int column) {
        selectCell(row * size + column);
    }

    /**
     * The selected row, -1 when no cell is selected.
     */
    public int getSelectedRow() {
        return selectedCell < 0 ? -1 : selectedCell / size;
    }

    /**
     * The selected column, -1 when no cell is selected.
     */
    public int getSelectedColumn() {
        return selectedCell < 0 ? -1 : selectedCell % size;
    }

    /**
     * A copy of the selected cell's notes, null when no cell is selected.
     */
    public boolean[] getSelectedCellNotes() {
        return selectedCell < 0 ? null : toFlags(notes[selectedCell]);
    }

    /**
     * The value chosen for number first, 0 when none.
     */
    public int getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(int value) {
        selectedValue = value;
        refreshAll();
    }

    public boolean isNoteMode() {
        return noteMode;
    }

    public void setNoteMode(boolean noteMode) {
        this.noteMode = noteMode;
        SoundSetup.playSound(noteMode ? "sound_pencil_on.ogg" : "sound_pencil_off.ogg");
        refreshAll();
    }

    /**
     * In note mode toggles the note of this value on the selected cell (not on a given cell or a
     * cell holding a value); else enters the value into the selected cell (not a given one). A
     * value other than the solution's counts as a mistake.
     */
    public void enterValue(int value) {
        if (selectedCell < 0 || won || value < 1 || value > size || givens[selectedCell]) {
            return;
        }
        int index = selectedCell;
        if (noteMode) {
            if (values[index] != 0) {
                return;
            }
            List<int[]> change = new ArrayList<>();
            remember(change, index);
            undoHistory.push(change);
            notes[index] ^= 1 << (value - 1);
            SoundSetup.playSound("sound_edit_note.ogg");
            changed();
            return;
        }
        if (values[index] == value) {
            return;
        }
        placeValue(index, value);
        if (value != solution[index]) {
            mistakes++;
            SoundSetup.playSound("sound_error.ogg");
            vibrate();
            changed();
            for (GameEventListener listener : new ArrayList<>(gameEventListeners)) {
                listener.onMistake(mistakes);
            }
        } else {
            SoundSetup.playSound("sound_edit_value.ogg");
            changed();
        }
    }

    /**
     * In note mode, the indexes of the cells in the selected cell's row, column and box that
     * already hold this value; else an empty list.
     */
    public List<Integer> getNoteErrors(int value) {
        List<Integer> errors = new ArrayList<>();
        if (!noteMode || selectedCell < 0) {
            return errors;
        }
        for (int i = 0; i < values.length; i++) {
            if (i != selectedCell && values[i] == value && sameUnit(i, selectedCell)) {
                errors.add(i);
            }
        }
        return errors;
    }

    /**
     * Clears the value and notes of the selected cell, unless it is given.
     */
    public void delete() {
        if (selectedCell < 0 || won || givens[selectedCell]
                || (values[selectedCell] == 0 && notes[selectedCell] == 0)) {
            return;
        }
        List<int[]> change = new ArrayList<>();
        remember(change, selectedCell);
        undoHistory.push(change);
        values[selectedCell] = 0;
        notes[selectedCell] = 0;
        SoundSetup.playSound("sound_erase.ogg");
        changed();
    }

    /**
     * Takes back the last change to the board.
     */
    public void undo() {
        if (undoHistory.isEmpty() || won) {
            return;
        }
        for (int[] cell : undoHistory.pop()) {
            values[cell[0]] = cell[1];
            notes[cell[0]] = cell[2];
        }
        SoundSetup.playSound("sound_undo.ogg");
        changed();
    }

    /**
     * True when a cell is selected that is not given and does not hold its solution yet.
     */
    public boolean canUseHint() {
        return selectedCell >= 0 && !won && !givens[selectedCell]
                && values[selectedCell] != solution[selectedCell];
    }

    /**
     * Fills the selected cell with its solution value; false when no hint can be used.
     */
    public boolean useHint() {
        if (!canUseHint()) {
            return false;
        }
        placeValue(selectedCell, solution[selectedCell]);
        hintsUsed++;
        SoundSetup.playSound("sound_hint.ogg");
        changed();
        return true;
    }

    public int getHintsUsed() {
        return hintsUsed;
    }

    /**
     * Clears every entered value and note, the mistakes and the undo history; the time too when
     * pref_timer_reset is on.
     */
    public void resetBoard() {
        for (int i = 0; i < values.length; i++) {
            if (!givens[i]) {
                values[i] = 0;
                notes[i] = 0;
            }
        }
        mistakes = 0;
        undoHistory.clear();
        if (prefs.getBoolean("pref_timer_reset", true)) {
            setTime(0);
        }
        save();
        refreshAll();
    }

    /**
     * How many cells hold this value.
     */
    public int getValueCount(int value) {
        int count = 0;
        for (int cellValue : values) {
            if (cellValue == value) {
                count++;
            }
        }
        return count;
    }

    public int getMistakes() {
        return mistakes;
    }

    public int getTime() {
        return time;
    }

    /**
     * Sets the game time and shows it to the timer listeners.
     */
    public void setTime(int time) {
        this.time = time;
        for (TimerListener listener : new ArrayList<>(timerListeners)) {
            listener.updateTimer(time);
        }
    }

    /**
     * Adds the listener if it is new, and schedules the next tick if the timer runs and none is
     * pending.
     */
    public void startTimer(TimerListener listener) {
        if (listener != null && !timerListeners.contains(listener)) {
            timerListeners.add(listener);
        }
        scheduleTick();
    }

    /**
     * Stops the timer and saves the game.
     */
    public void pauseTimer() {
        running = false;
        timerHandler.removeCallbacks(tick);
        tickPending = false;
        save();
    }

    /**
     * Runs the timer again, unless the game is won.
     */
    public void resumeTimer() {
        if (won) {
            return;
        }
        running = true;
        scheduleTick();
    }

    public void addListener(Refreshable refreshable) {
        if (!refreshables.contains(refreshable)) {
            refreshables.add(refreshable);
        }
    }

    public void addTimerListener(TimerListener listener) {
        if (!timerListeners.contains(listener)) {
            timerListeners.add(listener);
        }
    }

    public void addGameEventListener(GameEventListener listener) {
        if (!gameEventListeners.contains(listener)) {
            gameEventListeners.add(listener);
        }
    }

    public void addActivityCallbacks(ActivityCallbacks callbacks) {
        if (!activityCallbacks.contains(callbacks)) {
            activityCallbacks.add(callbacks);
        }
    }

    /**
     * Makes sure the listener hears of the win; a listener that is already added is not added
     * twice.
     */
    public void registerWinListener(GameEventListener listener) {
        addGameEventListener(listener);
    }

    /**
     * Takes over a game and resets the selection, the note mode and the undo history. The views
     * are refreshed by the caller's next selectCell.
     */
    private void load(GameType type, GameDifficulty difficulty, int[] values, boolean[] givens,
                      int[] notes, int[] solution, int time, int mistakes, int hintsUsed) {
        this.gameType = type;
        this.difficulty = difficulty;
        this.size = type.getSize();
        this.values = values;
        this.givens = givens;
        this.notes = notes;
        this.solution = solution;
        this.time = time;
        this.mistakes = mistakes;
        this.hintsUsed = hintsUsed;
        selectedCell = -1;
        selectedValue = 0;
        noteMode = false;
        won = false;
        undoHistory.clear();
    }

    /**
     * Puts the value into the cell and clears the cell's notes. With pref_automatic_note_deletion
     * on, the note of that value goes from the cell's row, column and box. One undo takes back
     * all of it.
     */
    private void placeValue(int index, int value) {
        List<int[]> change = new ArrayList<>();
        remember(change, index);
        values[index] = value;
        notes[index] = 0;
        if (prefs.getBoolean("pref_automatic_note_deletion", true)) {
            int bit = 1 << (value - 1);
            for (int i = 0; i < notes.length; i++) {
                if (i != index && (notes[i] & bit) != 0 && sameUnit(i, index)) {
                    remember(change, i);
                    notes[i] &= ~bit;
                }
            }
        }
        undoHistory.push(change);
    }

    private void remember(List<int[]> change, int index) {
        change.add(new int[] { index, values[index], notes[index] });
    }

    /**
     * Saves the game, refreshes the listeners and checks for the win.
     */
    private void changed() {
        save();
        refreshAll();
        checkWin();
    }

    /**
     * When every cell holds its solution, stops the timer, drops the save and tells each
     * GameEventListener once.
     */
    private void checkWin() {
        if (won || size == 0) {
            return;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] != solution[i]) {
                return;
            }
        }
        won = true;
        running = false;
        timerHandler.removeCallbacks(tick);
        tickPending = false;
        loader.delete();
        for (GameEventListener listener : new ArrayList<>(gameEventListeners)) {
            listener.onGameWon();
        }
    }

    /**
     * Saves the running game; a won game is not saved.
     */
    private void save() {
        if (won || size == 0) {
            return;
        }
        loader.save(new GameSolution(gameType, difficulty, values, givens, notes, solution, time,
                mistakes, hintsUsed));
    }

    private void refreshAll() {
        for (Refreshable refreshable : refreshables) {
            refreshable.refresh();
        }
    }

    private void scheduleTick() {
        if (running && !tickPending) {
            tickPending = true;
            timerHandler.postDelayed(tick, 1000);
        }
    }

    private void vibrate() {
        if (!prefs.getBoolean("pref_vibration", true)) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    private boolean sameUnit(int first, int second) {
        int firstRow = first / size;
        int firstColumn = first % size;
        int secondRow = second / size;
        int secondColumn = second % size;
        int boxHeight = gameType.getSectionHeight();
        int boxWidth = gameType.getSectionWidth();
        return firstRow == secondRow || firstColumn == secondColumn
                || (firstRow / boxHeight == secondRow / boxHeight
                && firstColumn / boxWidth == secondColumn / boxWidth);
    }

    private boolean[] toFlags(int mask) {
        boolean[] flags = new boolean[size];
        for (int i = 0; i < size; i++) {
            flags[i] = (mask & (1 << i)) != 0;
        }
        return flags;
    }
}
