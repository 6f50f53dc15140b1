package mapper;

import android.content.ContentValues;
import android.database.Cursor;

import app.gamestate.GameState;

import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;

/**
 * The levels table. A level's cells are kept in one TEXT column as comma-separated numbers: the
 * size * size puzzle values (0 = empty) followed by the size * size solution values.
 */
public class LevelMapper {
    public static final String[] COLUMNS = { "_id", "level_difficulty", "level_gametype", "level_cells" };

    public static final String CREATE_TABLE = "CREATE TABLE levels ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "level_difficulty TEXT, "
            + "level_gametype TEXT, "
            + "level_cells TEXT)";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS levels";

    /**
     * The row of a level; the id is left to the database.
     */
    public static ContentValues toContentValues(GameState level) {
        ContentValues values = new ContentValues();
        values.put("level_difficulty", level.getDifficulty().name());
        values.put("level_gametype", level.getType().name());
        values.put("level_cells", join(level.getCells()));
        return values;
    }

    /**
     * The level at the cursor's row, or null when the row cannot be read as a level.
     */
    public static GameState fromCursor(Cursor cursor) {
        String difficulty = cursor.getString(cursor.getColumnIndexOrThrow("level_difficulty"));
        String type = cursor.getString(cursor.getColumnIndexOrThrow("level_gametype"));
        String cells = cursor.getString(cursor.getColumnIndexOrThrow("level_cells"));
        if (difficulty == null || type == null || cells == null) {
            return null;
        }
        GameState level = new GameState();
        level.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        try {
            level.setDifficulty(GameDifficulty.valueOf(difficulty));
            level.setType(GameType.valueOf(type));
            int[] values = toInts(cells);
            int size = level.getType().getSize();
            if (size == 0 || values.length != 2 * size * size) {
                return null;
            }
            level.setCells(values);
        } catch (IllegalArgumentException e) {
            // An unknown enum name or a malformed number.
            return null;
        }
        return level;
    }

    /**
     * The numbers as comma-separated text.
     */
    public static String join(int[] numbers) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < numbers.length; i++) {
            if (i > 0) {
                text.append(',');
            }
            text.append(numbers[i]);
        }
        return text.toString();
    }

    /**
     * The numbers of comma-separated text; throws NumberFormatException on a malformed number.
     */
    public static int[] toInts(String text) {
        String[] parts = text.split(",");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return numbers;
    }
}
