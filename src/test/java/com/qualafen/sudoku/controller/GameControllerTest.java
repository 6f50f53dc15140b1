/*
 * Exercises GameController together with the repository, level database, saved-game loader and
 * record store against Robolectric's application. setUp clears the static instance fields of
 * LevelDatabase and GameRepository by reflection so each test builds them on its own application.
 * start() asks the repository for a level, waits for its handler message, reads that level from
 * the database to split it into puzzle and solution, and starts a controller on it. Moves go
 * through selectCell then enterValue, cells are flat indexes mapped to row and column by the board
 * size, and events records listener calls in order so tests can compare whole sequences.
 */
package com.qualafen.sudoku.controller;

import static com.qualafen.sudoku.game.GameDifficulty.*;
import static com.qualafen.sudoku.game.GameType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.gamestate.GameState;

import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;

import data.GameRepository;
import data.GameStateStore;
import listener.GameEventListener;
import listener.TimerListener;
import model.GameSolution;
import storage.GameLoader;
import storage.LevelDatabase;
import storage.PreferenceStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameControllerTest {
    private Context context;
    private PreferenceStore prefs;
    private GameController game;
    /**
     * Set by start(); puzzle holds the givens with 0 for an empty cell, solution the full board,
     * both indexed by flat cell number.
     */
    private int[] puzzle;
    private int[] solution;
    /**
     * An ordered log of listener calls, compared as a whole list so both order and count are
     * checked.
     */
    private final List<String> events = new ArrayList<>();
    private final GameEventListener listener = new GameEventListener() {
        @Override
        public void onGameWon() {
            events.add("won");
        }

        @Override
        public void onMistake(int count) {
            events.add("mistake " + count);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Robolectric gives each test a new application, so a singleton left from an earlier test
        // would keep the old context and its data.
        for (Class<?> holder : new Class<?>[] { LevelDatabase.class, GameRepository.class }) {
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            // The null target works only because the instance fields are static.
            instance.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
        prefs = new PreferenceStore(context);
    }

    /** Makes a level through the repository and starts it as GameActivity does. */
    private void start(GameType type, GameDifficulty difficulty) throws Exception {
        // A one-element array lets the anonymous handler set a flag, since captured locals must be
        // effectively final.
        final boolean[] loaded = new boolean[1];
        GameRepository repository = GameRepository.getInstance(context);
        repository.loadGame(type, difficulty, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                loaded[0] = true;
            }
        });
        // Polls up to 600 times 50 ms, about 30 seconds, draining the main looper each time so the
        // handler's message gets handled; on timeout it goes on, and getLevel would then throw if
        // no level exists.
        for (int i = 0; i < 600 && !loaded[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int[] cells = LevelDatabase.getInstance(context).getLevel(difficulty, type).getCells();
        // The cell array is the puzzle followed by the solution, each size² long; for 9x9 its 162
        // cells split at 81.
        puzzle = Arrays.copyOf(cells, cells.length / 2);
        solution = Arrays.copyOfRange(cells, cells.length / 2, cells.length);
        game = new GameController(prefs, context);
        game.addGameEventListener(listener);
        game.startGame(type, difficulty);
        // After startGame the repository no longer holds a level for this type and difficulty, so
        // the game took the one just made.
        assertFalse(repository.hasGame(type, difficulty));
    }

    /** The n-th empty cell of the puzzle. */
    private int empty(int n) {
        int i = 0;
        // Counts from 0 and decrements n only on empty cells, because of the short circuit; for a
        // puzzle starting 5,0,0 and n=1 it steps past the given, uses up n on cell 1 and stops at
        // cell 2. With too few empty cells it runs off the array.
        while (puzzle[i] != 0 || n-- > 0) {
            i++;
        }
        return i;
    }

    private void put(int cell, int value) {
        game.selectCell(cell);
        game.enterValue(value);
    }

    private int value(int cell) {
        // Row is cell / size and column is cell % size; in 9x9 cell 40 is row 4, column 4.
        return game.getValue(cell / game.getSize(), cell % game.getSize());
    }

    private boolean note(int cell, int value) {
        // Notes are indexed by value - 1.
        return game.getNotes(cell / game.getSize(), cell % game.getSize())[value - 1];
    }

    /** True when two cells share a row, a column or a box. */
    private boolean peers(int first, int second) {
        int size = game.getSize();
        int height = game.getGameType().getSectionHeight();
        int width = game.getGameType().getSectionWidth();
        // Cells share a box when both their row divided by the box height and their column divided
        // by the box width match; in 9x9 cells 0 and 20 are in rows 0 and 2, columns 0 and 2, so
        // they are peers. A cell is its own peer.
        return first / size == second / size || first % size == second % size
                || (first / size / height == second / size / height
                && first % size / width == second % size / width);
    }

    @Test
    public void generatedPuzzlesAreValidWithOneSolution() {
        // Generates an Easy and a Challenge board for every valid type and checks the solution,
        // the givens and uniqueness.
        for (GameType type : GameType.getValidGameTypes()) {
            int size = type.getSize();
            int width = type.getSectionWidth();
            int n = size * size;
            int[] givens = new int[2];
            for (int d = 0; d < 2; d++) {
                int[] cells = PuzzleGenerator.generate(type, d == 0 ? Easy : Challenge).getCells();
                int[] puzzle = Arrays.copyOf(cells, n);
                int[] solved = Arrays.copyOfRange(cells, n, 2 * n);
                // the values seen in each row, column and box, as bits
                int[] units = new int[3 * size];
                for (int i = 0; i < n; i++) {
                    int row = i / size;
                    int column = i % size;
                    units[row] |= 1 << solved[i];
                    units[size + column] |= 1 << solved[i];
                    units[2 * size + row / type.getSectionHeight() * (size / width) + column / width]
                            |= 1 << solved[i];
                    if (puzzle[i] != 0) {
                        assertEquals(solved[i], puzzle[i]);
                        givens[d]++;
                    }
                }
                for (int unit : units) {
                    // Each unit must set exactly bits 1 to size; for size 9 that is (2 << 9) - 2 =
                    // 1022.
                    assertEquals((2 << size) - 2, unit);
                }
                // countSolutions stops at the limit 2, so 1 means the puzzle has exactly one
                // solution.
                assertEquals(1, PuzzleGenerator.countSolutions(puzzle, type, 2));
            }
            // The Easy board must have more givens than the Challenge board.
            assertTrue(type + Arrays.toString(givens), givens[0] > givens[1]);
            // An empty grid has many solutions, and the count stops at the limit.
            assertEquals(2, PuzzleGenerator.countSolutions(new int[size * size], type, 2));
        }
    }

    @Test
    public void valuesMistakesDeleteHintAndUndo() throws Exception {
        start(Default_9x9, Easy);
        int given = 0;
        for (int i = 0; i < 81; i++) {
            assertEquals(puzzle[i], value(i));
            assertEquals(puzzle[i] != 0, game.isGiven(i / 9, i % 9));
            // Ends as the index of the last given cell.
            given = puzzle[i] != 0 ? i : given;
        }
        int right = empty(0);
        put(right, solution[right]);
        assertEquals(solution[right], value(right));
        assertFalse(game.isWrong(right / 9, right % 9));
        assertEquals(0, game.getMistakes());

        int wrong = empty(1);
        // solution % 9 + 1 always differs from the solution and stays in 1 to 9: 9 gives 1, 4
        // gives 5. The next entry, bad % 9 + 1, is the solution plus two with wrap, so it is wrong
        // too and counts a second mistake.
        int bad = solution[wrong] % 9 + 1;
        put(wrong, bad);
        game.enterValue(bad % 9 + 1);
        assertTrue(game.isWrong(wrong / 9, wrong % 9));
        assertEquals(2, game.getMistakes());
        assertEquals(Arrays.asList("mistake 1", "mistake 2"), events);
        game.delete();
        assertEquals(0, value(wrong));
        // Undo steps back one action at a time: first the delete, then the second wrong value.
        game.undo();
        assertEquals(bad % 9 + 1, value(wrong));
        game.undo();
        assertEquals(bad, value(wrong));

        // A hint fills the selected wrong cell with its solution value, and right after it
        // canUseHint is false.
        assertTrue(game.useHint());
        assertEquals(solution[wrong], value(wrong));
        assertEquals(1, game.getHintsUsed());
        assertFalse(game.canUseHint());
        game.undo();
        assertEquals(bad, value(wrong));

        // Entering into and deleting from a given cell leaves its value, and a hint on a given or
        // with no selection is refused.
        put(given, puzzle[given] % 9 + 1);
        game.delete();
        assertEquals(puzzle[given], value(given));
        assertFalse(game.useHint());
        game.selectCell(null);
        assertFalse(game.canUseHint());
    }

    @Test
    public void notesAutomaticDeletionAndNoteErrors() throws Exception {
        start(Default_12x12, Easy);
        int cell = empty(0);
        int v = solution[cell];
        game.setNoteMode(true);
        // In note mode entering a value toggles that note: undo removes it, and two entries set
        // and clear it again.
        put(cell, v);
        assertTrue(note(cell, v));
        game.undo();
        assertFalse(note(cell, v));
        game.enterValue(v);
        game.enterValue(v);
        assertFalse(note(cell, v));
        List<Integer> noted = new ArrayList<>();
        // Every later empty cell gets note v, so peers and non-peers of cell can be told apart
        // below.
        for (int i = cell + 1; i < 144; i++) {
            if (puzzle[i] == 0) {
                noted.add(i);
                put(i, v);
            }
        }
        game.setNoteMode(false);

        prefs.putBoolean("pref_automatic_note_deletion", true);
        put(cell, v);
        for (int i : noted) {
            // With automatic deletion on, placing v clears note v only from peers of the cell.
            assertEquals(!peers(i, cell), note(i, v));
        }
        game.undo();
        assertEquals(0, value(cell));
        prefs.putBoolean("pref_automatic_note_deletion", false);
        // The cell is still selected after the undo, so this enters v again, now with deletion
        // off, and every note stays.
        game.enterValue(v);
        for (int i : noted) {
            assertTrue(note(i, v));
        }

        game.setNoteMode(true);
        for (int w = 1; w <= 12; w++) {
            List<Integer> expected = new ArrayList<>();
            for (int i = 0; i < 144; i++) {
                if (i != cell && peers(i, cell) && value(i) == w) {
                    expected.add(i);
                }
            }
            // In note mode getNoteErrors lists, in ascending index, the peers of the selected cell
            // that already hold that value; the expected list is built in the same order.
            assertEquals(expected, game.getNoteErrors(w));
        }
        game.setNoteMode(false);
        for (int w = 1; w <= 12; w++) {
            assertTrue(game.getNoteErrors(w).isEmpty());
        }
    }

    @Test
    public void resetAndWin() throws Exception {
        start(Default_6x6, Easy);
        int first = empty(0);
        // A wrong value and one note, so the reset has a mistake, a value and a note to clear.
        put(first, solution[first] % 6 + 1);
        game.setNoteMode(true);
        put(empty(1), 1);
        game.setNoteMode(false);
        game.setTime(30);
        prefs.putBoolean("pref_timer_reset", false);
        // With pref_timer_reset off the reset clears values, notes and mistakes but keeps the
        // time; turned on, it also sets the time to 0.
        game.resetBoard();
        assertEquals(0, value(first));
        assertFalse(note(empty(1), 1));
        assertEquals(0, game.getMistakes());
        assertEquals(30, game.getTime());
        prefs.putBoolean("pref_timer_reset", true);
        game.resetBoard();
        assertEquals(0, game.getTime());
        GameLoader loader = new GameLoader(context, prefs);
        // The running game is held as the one saved game.
        assertEquals(1, loader.getSavedGames().size());

        for (int i = 0; i < 36; i++) {
            if (puzzle[i] == 0) {
                put(i, solution[i]);
            }
        }
        // The mistake was reported before the reset; filling every empty cell with its solution
        // then reports one win and removes the saved game.
        assertEquals(Arrays.asList("mistake 1", "won"), events);
        assertTrue(loader.getSavedGames().isEmpty());
        // as GameActivity.onGameWon does; a won board takes no more changes
        game.registerWinListener(listener);
        game.selectCell(first);
        game.delete();
        game.enterValue(solution[first]);
        // Once won, the board takes no changes, so no further events appear.
        assertEquals(2, events.size());
    }

    @Test
    public void timerTicksOncePerSecondWhileRunning() throws Exception {
        start(Default_6x6, Easy);
        final List<Integer> ticks = new ArrayList<>();
        TimerListener clock = new TimerListener() {
            @Override
            public void updateTimer(int time) {
                ticks.add(time);
                // Each tick starts the timer again with this listener, so the clock keeps ticking.
                game.startTimer(this);
            }
        };
        game.startTimer(clock);
        game.resumeTimer();
        // idleMainLooper moves the looper clock by 3 seconds, which gives ticks 1, 2 and 3.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(1, 2, 3), ticks);
        game.pauseTimer();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Paused for 3 seconds adds no ticks; resuming twice and starting again still gives one
        // tick per second, continuing from 3 to 5 rather than restarting.
        game.resumeTimer();
        game.resumeTimer();
        game.startTimer(clock);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ticks);
    }

    @Test
    public void savedGameRestoresTheGameLeft() throws Exception {
        start(Default_12x12, Moderate);
        // empty() reads the original puzzle, so indexes stay the same after cells are filled; this
        // makes one right value, one wrong value (mistake 1), one hint and notes 1 and 12.
        put(empty(0), solution[empty(0)]);
        put(empty(1), solution[empty(1)] % 12 + 1);
        game.selectCell(empty(2));
        game.useHint();
        game.setNoteMode(true);
        put(empty(3), 1);
        game.enterValue(12);
        game.setTime(42);
        game.pauseTimer();

        // Reads what was stored during these moves; the saved solution must match the level's.
        List<GameSolution> saved = new GameLoader(context, prefs).load();
        assertArrayEquals(solution, saved.get(0).getSolution());
        GameController restored = new GameController(prefs, context);
        // setSolution restores type, difficulty, time, mistakes, hints, wrong marks, values,
        // givens and notes, all compared cell by cell below.
        restored.setSolution(saved.get(0));
        assertEquals(Default_12x12, restored.getGameType());
        assertEquals(Moderate, restored.getDifficulty());
        assertEquals(42, restored.getTime());
        assertEquals(1, restored.getMistakes());
        assertEquals(1, restored.getHintsUsed());
        assertTrue(restored.isWrong(empty(1) / 12, empty(1) % 12));
        for (int row = 0; row < 12; row++) {
            for (int column = 0; column < 12; column++) {
                assertEquals(game.getValue(row, column), restored.getValue(row, column));
                assertEquals(game.isGiven(row, column), restored.isGiven(row, column));
                assertArrayEquals(game.getNotes(row, column), restored.getNotes(row, column));
            }
        }
    }

    @Test
    public void recordsKeepBestAndAverageTime() throws Exception {
        start(Default_6x6, Easy);
        GameStateStore store = new GameStateStore(context);
        store.setGameController(game);
        game.setTime(100);
        // Three wins are recorded with times 100, 40 and 160, the last after one hint: the best is
        // 40 and the average is (100 + 40 + 160) / 3 = 100.
        store.prepareResult();
        assertEquals(100, store.getRecord(Default_6x6, Easy).getBestTime());
        game.setTime(40);
        store.prepareResult();
        game.setTime(160);
        game.selectCell(empty(0));
        game.useHint();
        store.prepareResult();

        // A new store reads the same totals, so the records are kept outside the object.
        GameStateStore.Record record = new GameStateStore(context).getRecord(Default_6x6, Easy);
        assertEquals(3, record.getGamesWon());
        assertEquals(40, record.getBestTime());
        assertEquals(100, record.getAverageTime());
        assertEquals(1, record.getHintsUsed());
        assertEquals(0, store.getRecord(Default_6x6, Hard).getGamesWon());
    }

    @Test
    public void levelDatabaseInsertQueryGetAndDelete() {
        LevelDatabase database = LevelDatabase.getInstance(context);
        // The first cell of each level holds its insert index, so the level a query returns can be
        // recognised.
        long[] ids = new long[4];
        GameType[] types = { Default_9x9, Default_9x9, Default_9x9, Default_6x6 };
        GameDifficulty[] difficulties = { Easy, Easy, Hard, Easy };
        for (int n = 0; n < 4; n++) {
            GameState level = new GameState();
            level.setType(types[n]);
            level.setDifficulty(difficulties[n]);
            level.setCells(new int[2 * types[n].getSize() * types[n].getSize()]);
            level.getCells()[0] = n;
            ids[n] = database.insertLevel(level);
        }
        Set<Long> found = new HashSet<>();
        for (GameState level : database.queryLevels(Easy, Default_9x9)) {
            found.add((long) level.getId());
        }
        // The query returns only the two Easy 9x9 levels.
        assertEquals(new HashSet<>(Arrays.asList(ids[0], ids[1])), found);
        GameState level = database.getLevel(Easy, Default_6x6);
        assertEquals(ids[3], level.getId());
        assertEquals(3, level.getCells()[0]);
        database.deleteLevel((int) ids[0]);
        // After the first Easy 9x9 level is deleted, getLevel returns the second; with both gone
        // it throws IllegalArgumentException.
        assertEquals(ids[1], database.getLevel(Easy, Default_9x9).getId());
        database.deleteLevel((int) ids[1]);
        assertThrows(IllegalArgumentException.class, () -> database.getLevel(Easy, Default_9x9));
        assertEquals(1, database.queryLevels(Hard, Default_9x9).size());
        // The Hard 9x9 level is unaffected, and a null difficulty throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> database.queryLevels(null, Default_9x9));
    }
}
