package data;

import android.content.Context;

import com.qualafen.sudoku.controller.GameController;
import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;

import storage.PreferenceStore;

/**
 * The records of won games per type and difficulty, kept in the preferences under keys like
 * "stats_Default_9x9_Easy_won". The context is used only when a record is read or written, so
 * the store may be created before the activity has its base context.
 */
public class GameStateStore {
    private final Context context;
    private GameController controller;

    public GameStateStore(Context context) {
        this.context = context;
    }

    public void setGameController(GameController controller) {
        this.controller = controller;
    }

    /**
     * Records the controller's game as won: games won, best time, total time and hints used.
     */
    public void prepareResult() {
        if (controller == null) {
            return;
        }
        PreferenceStore prefs = new PreferenceStore(context);
        String key = key(controller.getGameType(), controller.getDifficulty());
        int won = prefs.getInt(key + "won", 0);
        int time = controller.getTime();
        if (won == 0 || time < prefs.getInt(key + "best", 0)) {
            prefs.putInt(key + "best", time);
        }
        prefs.putInt(key + "won", won + 1);
        prefs.putInt(key + "time", prefs.getInt(key + "time", 0) + time);
        prefs.putInt(key + "hints", prefs.getInt(key + "hints", 0) + controller.getHintsUsed());
    }

    public Record getRecord(GameType type, GameDifficulty difficulty) {
        PreferenceStore prefs = new PreferenceStore(context);
        String key = key(type, difficulty);
        return new Record(prefs.getInt(key + "won", 0), prefs.getInt(key + "best", 0),
                prefs.getInt(key + "time", 0), prefs.getInt(key + "hints", 0));
    }

    private static String key(GameType type, GameDifficulty difficulty) {
        return "stats_" + type.name() + "_" + difficulty.name() + "_";
    }

    /**
     * The record of one type and difficulty; times in seconds.
     */
    public static class Record {
        private final int gamesWon;
        private final int bestTime;
        private final int totalTime;
        private final int hintsUsed;

        private Record(int gamesWon, int bestTime, int totalTime, int hintsUsed) {
            this.gamesWon = gamesWon;
            this.bestTime = bestTime;
            this.totalTime = totalTime;
            this.hintsUsed = hintsUsed;
        }

        public int getGamesWon() {
            return gamesWon;
        }

        /**
         * The best time, 0 when no game was won.
         */
        public int getBestTime() {
            return bestTime;
        }

        /**
         * The average time of the won games, 0 when none was won.
         */
        public int getAverageTime() {
            return gamesWon == 0 ? 0 : totalTime / gamesWon;
        }

        public int getHintsUsed() {
            return hintsUsed;
        }
    }
}
