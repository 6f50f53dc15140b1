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
        StringBuilder cells = new StringBuilder();
        for (int cell : level.getCells()) {
            if (cells.length() > 0) {
                cells.append(',');
            }
            cells.append(cell);
        }
        values.put("level_cells", cells.toString());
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
            String[] parts = cells.split(",");
            int size = level.getType().getSize();
            if (size == 0 || parts.length != 2 * size * size) {
                return null;
            }
            int[] values = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                values[i] = Integer.parseInt(parts[i]);
            }
            level.setCells(values);
        } catch (IllegalArgumentException e) {
            // An unknown enum name or a malformed number.
            return null;
        }
        return level;
    }
}
