package storage;

import android.content.Context;

import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;

import java.util.ArrayList;
import java.util.List;

import mapper.LevelMapper;
import model.GameSolution;

/**
 * Keeps the one saved game as a string in the preferences under "saved_game":
 * type;difficulty;time;mistakes;hintsUsed;values;givens;notes;solution, where each of the last
 * four is a comma-separated list with one number per cell (givens as 0 or 1, notes as bitmasks).
 * An empty string means there is no saved game.
 */
public class GameLoader {
    private static final String KEY = "saved_game";

    private final PreferenceStore prefs;

    public GameLoader(Context context, PreferenceStore prefs) {
        this.prefs = prefs;
    }

    /**
     * The saved games; empty when there is none.
     */
    public List<GameSolution> getSavedGames() {
        return load();
    }

    /**
     * The saved games; empty when there is none or the save cannot be read.
     */
    public List<GameSolution> load() {
        List<GameSolution> games = new ArrayList<>();
        String[] parts = prefs.getString(KEY, "").split(";");
        if (parts.length != 9) {
            return games;
        }
        try {
            GameType type = GameType.valueOf(parts[0]);
            int count = type.getSize() * type.getSize();
            int[] values = LevelMapper.toInts(parts[5]);
            int[] givenFlags = LevelMapper.toInts(parts[6]);
            int[] notes = LevelMapper.toInts(parts[7]);
            int[] solution = LevelMapper.toInts(parts[8]);
            if (count == 0 || values.length != count || givenFlags.length != count
                    || notes.length != count || solution.length != count) {
                return games;
            }
            boolean[] givens = new boolean[count];
            for (int i = 0; i < count; i++) {
                givens[i] = givenFlags[i] == 1;
            }
            games.add(new GameSolution(type, GameDifficulty.valueOf(parts[1]), values, givens, notes,
                    solution, Integer.parseInt(parts[2]), Integer.parseInt(parts[3]),
                    Integer.parseInt(parts[4])));
        } catch (IllegalArgumentException e) {
            // An unknown enum name or a malformed number: treated as no save.
        }
        return games;
    }

    /**
     * Replaces the saved game with this one.
     */
    public void save(GameSolution game) {
        int[] givenFlags = new int[game.getGivens().length];
        for (int i = 0; i < givenFlags.length; i++) {
            givenFlags[i] = game.getGivens()[i] ? 1 : 0;
        }
        String text = game.getType().name() + ";" + game.getDifficulty().name() + ";"
                + game.getTime() + ";" + game.getMistakes() + ";" + game.getHintsUsed() + ";"
                + LevelMapper.join(game.getValues()) + ";" + LevelMapper.join(givenFlags) + ";"
                + LevelMapper.join(game.getNotes()) + ";" + LevelMapper.join(game.getSolution());
        prefs.putString(KEY, text);
    }

    /**
     * Drops the saved game.
     */
    public void delete() {
        prefs.putString(KEY, "");
    }
}
