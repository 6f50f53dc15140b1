/*
 * Drives the launcher activity under Robolectric to check the board-size pages, the new-game
 * sheet, the stats screen and leaving with back. Each test starts from launch(), which builds the
 * activity from a launcher intent and drains the main looper so that work posted during setup has
 * run before anything is asserted. newGame opens the difficulty sheet and picks one entry, and
 * tests then read the intents the activity started from its shadow. Preferences written through
 * PreferenceStore outlast the activity within one test, so a later launch sees earlier choices.
 * The stats test saves a game, wins it in a GameActivity, and reads the record in StatsActivity.
 */
package com.qualafen.sudoku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualafen.sudoku.R;
import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;
import com.qualafen.sudoku.view.FieldLayout;
import com.qualafen.sudoku.view.SudokuButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import model.GameSolution;
import storage.GameLoader;
import storage.PreferenceStore;

/**
 * The main screen: size choice, new game, stats and leaving with back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MainActivity launch() {
        // setup() takes the activity through create, start and resume and makes it visible before
        // it is returned.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock, so delayed
        // tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Title and visibility of the left and right arrows. */
    private static void assertPage(MainActivity activity, String title, int left, int right) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.level_title)).getText().toString());
        // Visibility is compared as the View constant, so INVISIBLE and GONE count as different
        // here.
        assertEquals(left, activity.findViewById(R.id.left_arrow_cv).getVisibility());
        assertEquals(right, activity.findViewById(R.id.right_arrow_cv).getVisibility());
    }

    /** "New game", then the difficulty with this id on the sheet. */
    private static void newGame(MainActivity activity, int difficultyId) {
        activity.findViewById(R.id.new_game_mb).performClick();
        // The sheet must already be showing before a difficulty is clicked, and the check after
        // the click proves that choosing closes it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(difficultyId).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void arrowsChangeSizeAndTheChoiceIsKept() {
        MainActivity activity = launch();
        // The order of the pages is 6x6, 9x9, 12x12: the start page 9x9 shows both arrows, one
        // step right reaches the last page where the right arrow hides, and two steps left reach
        // the first page where the left arrow hides.
        assertPage(activity, "9x9", View.VISIBLE, View.VISIBLE);
        activity.findViewById(R.id.right_arrow_cv).performClick();
        assertPage(activity, "12x12", View.VISIBLE, View.INVISIBLE);
        activity.findViewById(R.id.left_arrow_cv).performClick();
        activity.findViewById(R.id.left_arrow_cv).performClick();
        assertPage(activity, "6x6", View.INVISIBLE, View.VISIBLE);
        newGame(activity, R.id.hardMode);
        // A fresh activity opens on 6x6 after a game was started, so the chosen size is stored
        // rather than only held by the first activity.
        assertPage(launch(), "6x6", View.INVISIBLE, View.VISIBLE);
    }

    @Test
    public void recreatedPagesKeepTheirSizeImage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // recreate destroys and rebuilds the activity, so the page tagged f1 is the restored
        // fragment, not the one first created.
        controller.recreate();
        idle();
        View page = controller.get().getSupportFragmentManager().findFragmentByTag("f1").getView();
        ImageView image = page.findViewById(R.id.lv_image);
        // getCreatedFromResId gives the resource the drawable was loaded from, so this proves the
        // restored page set its image again.
        assertEquals(R.drawable.icon_default_9x9, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newGameStartsGameAndEverySecondOneShowsAnAdFirst() {
        MainActivity activity = launch();
        newGame(activity, R.id.moderateMode);
        // On the first new game GameActivity starts at once, with isNewGame true and the
        // difficulty's name stored under lastChosenDifficulty.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isNewGame", false));
        PreferenceStore prefs = new PreferenceStore(activity);
        assertEquals("Moderate", prefs.getString("lastChosenDifficulty", ""));
        idle();

        newGame(activity, R.id.challenge);
        assertEquals("Challenge", prefs.getString("lastChosenDifficulty", ""));
        // On the second game the difficulty is stored at once but no activity has started yet;
        // only after the looper runs does GameActivity start.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(); // the stand-in interstitial is shown and dismissed
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isNewGame", false));
    }

    @Test
    public void statsShowTheRecordsOfWonGames() {
        // A saved 6x6 game that lacks only its first value; entering it wins the game.
        int[] solution = {1, 2, 3, 4, 5, 6, 4, 5, 6, 1, 2, 3, 2, 3, 1, 5, 6, 4,
                5, 6, 4, 2, 3, 1, 3, 1, 2, 6, 4, 5, 6, 4, 5, 3, 1, 2};
        // The playable board is the solution with cell 0 cleared, and the fill from index 1 to 36
        // (end exclusive) marks every other cell as given, so cell 0 is the only one that can be
        // edited.
        int[] values = solution.clone();
        values[0] = 0;
        boolean[] givens = new boolean[36];
        Arrays.fill(givens, 1, 36, true);
        MainActivity main = launch();
        // The 75 passed here comes back in the stats as best time 00:01:15, that is 1 minute 15
        // seconds.
        new GameLoader(main, new PreferenceStore(main)).save(new GameSolution(GameType.Default_6x6,
                GameDifficulty.Easy, values, givens, new int[36], solution, 75, 0, 0));
        // With isNewGame false the activity opens the game saved just above.
        GameActivity game = Robolectric.buildActivity(GameActivity.class,
                new Intent(main, GameActivity.class).putExtra("isNewGame", false)).setup().get();
        ((FieldLayout) game.findViewById(R.id.sudokuLayout)).getChildAt(0).performClick();
        // solution[0] is 1, so the key with value 1 fills the only empty cell.
        key(game.findViewById(R.id.sudokuKeyboardLayout), 1).performClick();
        idle();
        game.finish();

        main.findViewById(R.id.stats).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
        ViewGroup list = stats.findViewById(R.id.stats_list);
        // The list starts with the size heading; the next row is the Easy record with the one win
        // and its time, and the row after it still shows no wins.
        assertEquals("6x6", ((TextView) list.getChildAt(0)).getText().toString());
        String easy = ((TextView) list.getChildAt(1)).getText().toString();
        assertTrue(easy, easy.contains("Games won: 1") && easy.contains("Best time: 00:01:15"));
        assertTrue(((TextView) list.getChildAt(2)).getText().toString().contains("Games won: 0"));
        // The home item is the up arrow, and selecting it finishes the stats screen.
        stats.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(stats.isFinishing());
    }

    /**
     * Searches the view tree depth first and returns the first SudokuButton with this value; a
     * button with another value and any other non-group view give null, and the loop stops at the
     * first match.
     */
    private static SudokuButton key(View view, int value) {
        if (view instanceof SudokuButton) {
            return ((SudokuButton) view).getValue() == value ? (SudokuButton) view : null;
        }
        SudokuButton found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = key(((ViewGroup) view).getChildAt(i), value);
        }
        return found;
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity activity = launch();
        // The first press only arms leaving; after 2.1 seconds that window has passed, so the
        // second press arms it again, and the third, one second later, finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Thread.sleep waits real time, so this test takes about three seconds.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Thread.sleep(1000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
