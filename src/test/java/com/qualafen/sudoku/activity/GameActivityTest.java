/*
 * Drives GameActivity through Robolectric on a 6x6 Easy board and checks what a player sees:
 * cells, keys, counters, the timer and dialogs. setUp clears the database and repository
 * singletons and stores the last chosen type and difficulty; start launches the activity and waits
 * for its cells, and tearDown closes the last controller. Helpers click views and idle the main
 * looper, read the board as 36 row-major symbols from content descriptions, and read the hidden
 * solution by reflection, so entries can be made right or wrong on purpose. The timer follows the
 * looper clock, which run advances and idle does not.
 */
package com.qualafen.sudoku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualafen.sudoku.R;
import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;
import com.qualafen.sudoku.view.FieldLayout;
import com.qualafen.sudoku.view.SudokuButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import data.GameRepository;
import data.GameStateStore;
import storage.LevelDatabase;
import storage.PreferenceStore;

/**
 * The game screen, driven through GameActivity as MainActivity starts it, on 6x6 Easy boards.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Side of the board: cells are indexed 0 to 35 row by row, and key values run 1 to 6.
     */
    private static final int SIZE = 6;
    private Context app;
    private PreferenceStore prefs;
    /**
     * Replaced by each start call; tearDown closes only the latest one.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceStore(app);
        // Clears the singletons so this test opens its own database and repository instead of ones
        // tied to an earlier test's application.
        field(LevelDatabase.class, "instance").set(null, null);
        field(GameRepository.class, "instance").set(null, null);
        // These stored choices make each new game 6x6 Easy, as the pause and win dialogs later
        // show.
        prefs.putString("lastChosenGameType", GameType.Default_6x6.name());
        prefs.putString("lastChosenDifficulty", GameDifficulty.Easy.name());
    }

    @After
    public void tearDown() {
        // Null when a test failed before start ran.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void continueRestoresBoardNotesTimeMistakesAndHints() throws Exception {
        start(true);
        List<Integer> empty = empty();
        int[] solution = solution();
        int note = solution[empty.get(2)];
        int wrong = 1;
        // Takes the smallest value that is neither the second cell's answer nor the note, so it
        // counts one mistake; with answer 1 and note 2, wrong becomes 3.
        while (wrong == solution[empty.get(1)] || wrong == note) {
            wrong++;
        }
        enter(empty.get(0), solution[empty.get(0)]);
        enter(empty.get(1), wrong);
        // Note mode is on only around the note entry, so the other entries are placed as values.
        click(R.id.note_btn);
        enter(empty.get(2), note);
        click(R.id.note_btn);
        cell(empty.get(3)).performClick();
        click(R.id.hint_btn);
        // Three seconds on the looper clock give the timer value checked after restoring.
        run(3000);
        List<String> board = board();
        // Destroying the activity leaves the game to be continued by start(false).
        controller.pause().stop().destroy();

        start(false);
        assertEquals(board, board());
        assertEquals("00:00:03", text(R.id.timerView));
        assertEquals("Mistakes:1", text(R.id.mistake_tv));
        cell(empty.get(2)).performClick();
        click(R.id.note_btn);
        // In note mode, full alpha on the note's key shows the restored cell still holds that
        // note.
        assertEquals(1f, key(note).getAlpha(), 0f);
        click(R.id.note_btn);
        // The hint used before leaving shows in the win dialog of the restored game
        solve(solution);
        assertEquals("1", dialogText(R.id.win_hints_tv));
        // solve only idles the looper, so the clock stays at the restored three seconds.
        assertEquals("00:00:03", dialogText(R.id.win_time_tv));
    }

    @Test
    public void cellsAndKeysEnterValuesCountMistakesAndHideUsedKeys() throws Exception {
        start(true);
        List<Integer> empty = empty();
        int[] solution = solution();
        int first = empty.get(0);
        enter(first, solution[first]);
        // The content description shows the entered symbol, and a right value adds no mistake.
        assertEquals("" + solution[first], shown(first));
        assertEquals("Mistakes:0", text(R.id.mistake_tv));

        // Number first: long press a key, then every touched cell takes its value
        int value = solution[empty.get(1)];
        key(value).performLongClick();
        for (int index : empty) {
            // Only still-empty cells whose answer is that value are touched, so none of these
            // entries is a mistake.
            if (solution[index] == value && shown(index) == null) {
                cell(index).performClick();
                assertEquals("" + value, shown(index));
            }
        }
        idle();
        // Once the value is in every cell that needs it, its key is hidden after idling.
        assertEquals(View.INVISIBLE, key(value).getVisibility());
        key(value).performClick();

        // Recomputed, since the cells filled above are no longer empty.
        int wrong = empty().get(0);
        // solution % 6 + 1 never equals the answer: 6 gives 1, 3 gives 4.
        enter(wrong, solution[wrong] % SIZE + 1);
        assertEquals("Mistakes:1", text(R.id.mistake_tv));
    }

    @Test
    public void notesAreEnteredClashesShownAndPlacedValuesClearThem() throws Exception {
        start(true);
        int[] solution = solution();
        // Two empty cells in one row; the first gets its own value as a note
        int noted = -1, other = -1;
        for (int i : empty()) {
            for (int j : empty()) {
                // other < 0 keeps the first pair found; i / SIZE is the row, so both cells share
                // one.
                if (other < 0 && i < j && i / SIZE == j / SIZE) {
                    noted = i;
                    other = j;
                }
            }
        }
        int note = solution[noted];
        click(R.id.note_btn);
        assertEquals("ON", text(R.id.note_tv));
        enter(noted, note);
        // A note leaves the cell's shown symbol empty, and full alpha on its key marks the note as
        // present.
        assertNull(shown(noted));
        assertEquals(1f, key(note).getAlpha(), 0f);

        // A value in its row or column clashes
        int given = 0;
        // Walks to the first cell that shows a value and shares the noted cell's row or column; &&
        // binds before ||, so a filled cell is skipped only when it shares neither.
        while (shown(given) == null || given / SIZE != noted / SIZE && given % SIZE != noted % SIZE) {
            given++;
        }
        int clash = Integer.parseInt(shown(given));
        key(clash).performClick();
        // Pressing the clashing value's key gives the given cell the theme's custom_cellError
        // colour and leaves that key at 0.3 alpha.
        assertEquals(color(activity.getTheme(), R.attr.custom_cellError), ((ColorDrawable) cell(given).getBackground()).getColor());
        assertEquals(0.3f, key(clash).getAlpha(), 0f);

        click(R.id.note_btn);
        // With note mode off, the note's value is placed in the other cell of the same row.
        enter(other, note);
        click(R.id.note_btn);
        cell(noted).performClick();
        // Back in note mode, 0.3 alpha instead of the earlier 1 shows the placed value removed the
        // note.
        assertEquals(0.3f, key(note).getAlpha(), 0f);
    }

    @Test
    public void undoAndDeleteRestoreCells() throws Exception {
        start(true);
        int index = empty().get(0);
        enter(index, solution()[index]);
        // Delete empties the cell; the first undo reverts the delete and the second reverts the
        // entry.
        click(R.id.del_btn);
        assertNull(shown(index));
        click(R.id.undo_btn);
        assertEquals("" + solution()[index], shown(index));
        click(R.id.undo_btn);
        assertNull(shown(index));
    }

    @Test
    public void hintFillsCellAndRewardRestoresHintsWhenNoneLeft() throws Exception {
        prefs.putInt("hintsCountKey", 0);
        start(true);
        // With no hints left, the counter shows "Ad" instead of a number.
        assertEquals("Ad", text(R.id.hint_tv));
        int index = empty().get(0);
        cell(index).performClick();
        click(R.id.hint_btn);
        // Kept so its dismissal can be checked after the reward is taken.
        Dialog offer = ShadowDialog.getLatestDialog();
        dialogClick(R.id.now_cv);
        assertFalse(offer.isShowing());
        assertEquals("5", text(R.id.hint_tv));

        click(R.id.hint_btn);
        // A hint fills the selected cell with its answer and costs one hint.
        assertEquals("" + solution()[index], shown(index));
        assertEquals("4", text(R.id.hint_tv));

        int given = 0;
        // Skips empty cells and the hinted cell, landing on a given.
        while (shown(given) == null || given == index) {
            given++;
        }
        List<String> board = board();
        cell(given).performClick();
        click(R.id.hint_btn);
        // A hint on a filled cell changes nothing, keeps the count at 4 and shows the hint_usage
        // snackbar.
        assertEquals(board, board());
        assertEquals("4", text(R.id.hint_tv));
        assertEquals(app.getString(R.string.hint_usage), text(R.id.snackbar_text));
    }

    @Test
    public void fifthMistakeOpensLostDialogUnlessLimitIsOff() throws Exception {
        start(true);
        int index = empty().get(0);
        int[] solution = solution();
        fiveMistakes(index, solution[index]);
        Dialog lost = ShadowDialog.getLatestDialog();
        assertEquals("Mistakes:5", text(R.id.mistake_tv));
        dialogClick(R.id.play_again_cv);
        assertFalse(lost.isShowing());
        // Play again dismisses the dialog and stores 5 under reward_mistakes_count.
        assertEquals(5, prefs.getInt("reward_mistakes_count", 0));

        fiveMistakes(index, solution[index]);
        dialogClick(R.id.reset_cv);
        // Reset empties the cell and zeroes the mistake counter.
        assertNull(shown(index));
        assertEquals("Mistakes:0", text(R.id.mistake_tv));

        List<String> board = board();
        fiveMistakes(index, solution[index]);
        dialogClick(R.id.newgame_cv);
        // The new puzzle is made on a background thread, so the test waits for the counter reset
        // before comparing boards.
        waitFor(() -> "Mistakes:0".equals(text(R.id.mistake_tv)));
        assertFalse(board.equals(board()));

        prefs.putBoolean("pref_mistake_limit", false);
        // Index and solution are read afresh because the puzzle is new.
        index = empty().get(0);
        Dialog last = ShadowDialog.getLatestDialog();
        fiveMistakes(index, solution()[index]);
        assertEquals("Mistakes:5", text(R.id.mistake_tv));
        // With the limit off, five mistakes are counted but no dialog opens, so the latest dialog
        // is still the one seen before.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void timerCountsWhilePlayingOnly() throws Exception {
        start(true);
        run(3000);
        assertEquals("00:00:03", text(R.id.timerView));
        // The pause dialog stops the clock until resume_cv is chosen.
        click(R.id.pause);
        run(3000);
        assertEquals("00:00:03", text(R.id.timerView));
        dialogClick(R.id.resume_cv);
        run(2000);
        assertEquals("00:00:05", text(R.id.timerView));
        // Pausing the activity stops the timer as well; resuming continues from five seconds.
        controller.pause();
        run(3000);
        assertEquals("00:00:05", text(R.id.timerView));
        controller.resume();
        run(1000);
        assertEquals("00:00:06", text(R.id.timerView));
    }

    @Test
    public void pauseHidesBoardShowsGameAndResumesOrResets() throws Exception {
        start(true);
        int index = empty().get(0);
        enter(index, solution()[index]);
        run(2000);
        click(R.id.pause);
        // While paused, the board's cells are hidden.
        assertEquals(View.INVISIBLE, cell(0).getVisibility());
        assertEquals("6x6", dialogText(R.id.gametype_value_tv));
        assertEquals(app.getString(R.string.difficulty_easy), dialogText(R.id.diff_value_tv));
        assertEquals("00:00:02", dialogText(R.id.time_value_tv));
        dialogClick(R.id.resume_cv);
        assertEquals(View.VISIBLE, cell(0).getVisibility());

        click(R.id.pause);
        dialogClick(R.id.reset_cv);
        assertNull(shown(index));
    }

    @Test
    public void themeDialogAppliesDarkThemeAtOnce() throws Exception {
        start(true);
        click(R.id.theme);
        // The third theme button applies the black theme without restarting; the expected colour
        // comes from a fresh Theme with AppTheme_Black_NoActionBar applied.
        dialogClick(R.id.theme_3Btn);
        Resources.Theme dark = app.getResources().newTheme();
        dark.applyStyle(R.style.AppTheme_Black_NoActionBar, true);
        assertEquals(color(dark, R.attr.custom_background), ((ColorDrawable) activity.findViewById(R.id.gameView).getBackground()).getColor());
        // 1 is only getInt's fallback; 3 is the stored choice.
        assertEquals(3, prefs.getInt("pref_theme", 1));
    }

    @Test
    public void winShowsResultsKeepsRecordAndThirdWinAsksForRating() throws Exception {
        start(true);
        run(2000);
        solve(solution());
        assertEquals("6x6", dialogText(R.id.win_type_tv));
        assertEquals(app.getString(R.string.difficulty_easy), dialogText(R.id.win_difficulty_tv));
        assertEquals("00:00:02", dialogText(R.id.win_time_tv));
        assertEquals("0", dialogText(R.id.win_hints_tv));
        // The first win shows the record mark, and the store counts one game won for 6x6 Easy.
        assertEquals(View.VISIBLE, dialog(R.id.win_record_tv).getVisibility());
        assertEquals(1, new GameStateStore(app).getRecord(GameType.Default_6x6, GameDifficulty.Easy).getGamesWon());
        run(500);

        // Continue: a new game, won with a hint (no record mark)
        dialogClick(R.id.new_game_mb);
        // Waits until the next puzzle, made in the background, has empty cells.
        waitFor(() -> !empty().isEmpty());
        cell(empty().get(0)).performClick();
        click(R.id.hint_btn);
        solve(solution());
        assertEquals("1", dialogText(R.id.win_hints_tv));
        assertEquals(View.GONE, dialog(R.id.win_record_tv).getVisibility());
        run(500);

        dialogClick(R.id.new_game_mb);
        waitFor(() -> !empty().isEmpty());
        solve(solution());
        Dialog win = ShadowDialog.getLatestDialog();
        run(500);
        // On the third win the latest dialog holds rate_now_mb; home_mb in the win dialog then
        // finishes the activity.
        assertNotNull(dialog(R.id.rate_now_mb));
        win.findViewById(R.id.home_mb).performClick();
        assertTrue(activity.isFinishing());
    }

    private void start(boolean newGame) throws InterruptedException {
        Intent intent = new Intent(app, GameActivity.class).putExtra("isNewGame", newGame);
        // setup runs create, start, postCreate, resume and visible before the wait for the cells.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> ((FieldLayout) activity.findViewById(R.id.sudokuLayout)).getChildCount() > 0);
    }

    // Idles the main looper until the condition holds; the puzzle is made on a background thread.
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms real sleep, about ten seconds; the final idle and assertion
        // fail the test if the condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }

    private void idle() {
        // Runs only tasks already due; the looper clock stays where it is.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void run(long millis) {
        // Advances the looper clock, running timed tasks as their time comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View dialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private void dialogClick(int id) {
        // Idles after the click so posted work finishes before the next check.
        dialog(id).performClick();
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String dialogText(int id) {
        return ((TextView) dialog(id)).getText().toString();
    }

    private View cell(int index) {
        // FieldLayout children follow the same row-major order as solution().
        return ((FieldLayout) activity.findViewById(R.id.sudokuLayout)).getChildAt(index);
    }

    // The symbol the cell shows, null when empty.
    private String shown(int index) {
        return Objects.toString(cell(index).getContentDescription(), null);
    }

    private List<String> board() {
        List<String> board = new ArrayList<>();
        for (int i = 0; i < SIZE * SIZE; i++) {
            board.add(shown(i));
        }
        return board;
    }

    private List<Integer> empty() {
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < SIZE * SIZE; i++) {
            if (shown(i) == null) {
                empty.add(i);
            }
        }
        return empty;
    }

    private SudokuButton key(int value) {
        // One ViewGroup per keyboard row; the first key whose value matches is returned.
        ViewGroup keyboard = activity.findViewById(R.id.sudokuKeyboardLayout);
        for (int row = 0; row < keyboard.getChildCount(); row++) {
            ViewGroup keys = (ViewGroup) keyboard.getChildAt(row);
            for (int i = 0; i < keys.getChildCount(); i++) {
                if (((SudokuButton) keys.getChildAt(i)).getValue() == value) {
                    return (SudokuButton) keys.getChildAt(i);
                }
            }
        }
        // A missing key fails the test instead of returning null.
        throw new AssertionError("no key " + value);
    }

    private void enter(int index, int value) {
        cell(index).performClick();
        // Cell first, then key: the order entries take outside number-first mode.
        key(value).performClick();
        idle();
    }

    // Clears the cell and enters its five wrong values.
    private void fiveMistakes(int index, int right) {
        // Deleting first clears any earlier value so each entry starts from an empty cell; with
        // answer 4 the entries are 1, 2, 3, 5 and 6.
        cell(index).performClick();
        click(R.id.del_btn);
        for (int value = 1; value <= SIZE; value++) {
            if (value != right) {
                enter(index, value);
            }
        }
    }

    // Enters the right value into every cell that lacks it.
    private void solve(int[] solution) {
        for (int i = 0; i < SIZE * SIZE; i++) {
            // Cells already showing their answer, givens included, are left alone; empty or wrong
            // cells are entered.
            if (!("" + solution[i]).equals(shown(i))) {
                enter(i, solution[i]);
            }
        }
    }

    // The running puzzle's solution, which no view shows.
    private int[] solution() throws Exception {
        // Read through the gameController field and then its solution field, indexed like board().
        Object game = field(GameActivity.class, "gameController").get(activity);
        return (int[]) field(game.getClass(), "solution").get(game);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets the tests read and clear private fields.
        field.setAccessible(true);
        return field;
    }

    private static int color(Resources.Theme theme, int attr) {
        // Resolves one colour attribute, 0 when unset, and recycles the array as TypedArray
        // requires.
        TypedArray array = theme.obtainStyledAttributes(new int[] {attr});
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }
}
