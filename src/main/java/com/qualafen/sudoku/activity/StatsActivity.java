/*
 * Builds the statistics screen in code. After applying the saved theme and the toolbar, it adds to
 * the stats_list layout one header per valid game type. Under each header it adds one text row per
 * difficulty, read from a GameStateStore record, showing games won, best and average time, and
 * hints used. Text color comes from the theme's custom_gametxt attribute, and the up arrow
 * finishes the activity.
 */
package com.qualafen.sudoku.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.qualafen.sudoku.R;
import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;

import java.util.Locale;

import app.base.BaseActivity;

import data.GameStateStore;
import storage.PreferenceStore;

/**
 * Shows the records kept by GameStateStore for every size and difficulty.
 */
public class StatsActivity extends BaseActivity {

    /**
     * Fixed order of the rows under each header; only these four difficulties are listed.
     */
    private static final GameDifficulty[] DIFFICULTIES = {GameDifficulty.Easy, GameDifficulty.Moderate,
            GameDifficulty.Hard, GameDifficulty.Challenge};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the layout inflates with it.
        int theme = new PreferenceStore(this).getInt("pref_theme", 1);
        // Any stored value other than 1, 2 or 3 sets no theme and keeps the activity's current
        // one.
        switch (theme) {
            case 1:
                setTheme(R.style.AppTheme_NoActionBar);
                break;
            case 2:
                setTheme(R.style.AppTheme_Yellow_NoActionBar);
                break;
            case 3:
                setTheme(R.style.AppTheme_Black_NoActionBar);
                break;
        }
        setContentView(R.layout.activity_stats);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.stats);

        // Reads the text color from the theme applied above; 0 is the fallback when the attribute
        // is not set, and the array is recycled once the color is read.
        TypedArray array = getTheme().obtainStyledAttributes(new int[]{R.attr.custom_gametxt});
        int textColor = array.getColor(0, 0);
        array.recycle();

        // 8 dp in pixels; e.g. at density 2.0 padding is 16 px, so headers get 32 px above and 8
        // px below.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout list = findViewById(R.id.stats_list);
        GameStateStore store = new GameStateStore(this);
        for (GameType type : GameType.getValidGameTypes()) {
            TextView header = new TextView(this);
            header.setText(type.getDesString());
            header.setTextColor(textColor);
            header.setTextSize(20);
            header.setPadding(0, 2 * padding, 0, padding / 2);
            list.addView(header);
            for (GameDifficulty difficulty : DIFFICULTIES) {
                GameStateStore.Record record = store.getRecord(type, difficulty);
                // With no game won, the best and average times show "-" instead of a formatted
                // time.
                boolean won = record.getGamesWon() > 0;
                TextView row = new TextView(this);
                row.setText(getString(difficulty.getStringResID()) + "\n"
                        + getString(R.string.stats_games_won, record.getGamesWon()) + "\n"
                        + getString(R.string.stats_best_time, won ? formatTime(record.getBestTime()) : "-") + "\n"
                        + getString(R.string.stats_average_time, won ? formatTime(record.getAverageTime()) : "-") + "\n"
                        + getString(R.string.stats_hints, record.getHintsUsed()));
                row.setTextColor(textColor);
                row.setPadding(padding, padding / 2, 0, padding / 2);
                list.addView(row);
            }
        }
    }

    /**
     * Seconds as HH:MM:SS, like GameActivity.formatTime.
     */
    private static String formatTime(int time) {
        // e.g. 3725 s gives 01:02:05; hours are not wrapped at 24.
        return String.format(Locale.US, "%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
