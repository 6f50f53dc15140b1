package data;

import android.content.Context;
import android.os.Handler;

import com.qualafen.sudoku.controller.PuzzleGenerator;
import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;

import storage.LevelDatabase;

/**
 * Hands out the stored levels and makes new ones when none is left.
 */
public class GameRepository {
    private static GameRepository instance;

    private final Context context;

    private GameRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GameRepository getInstance(Context context) {
        if (instance == null) {
            instance = new GameRepository(context);
        }
        return instance;
    }

    /**
     * True when a level of this type and difficulty is stored.
     */
    public boolean hasGame(GameType type, GameDifficulty difficulty) {
        return !LevelDatabase.getInstance(context).queryLevels(difficulty, type).isEmpty();
    }

    /**
     * Makes a level on a background thread, stores it, then sends the handler an empty message.
     */
    public void loadGame(final GameType type, final GameDifficulty difficulty, final Handler handler) {
        final LevelDatabase database = LevelDatabase.getInstance(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                database.insertLevel(PuzzleGenerator.generate(type, difficulty));
                handler.sendEmptyMessage(0);
            }
        }).start();
    }
}
