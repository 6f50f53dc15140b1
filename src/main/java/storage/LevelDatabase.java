/*
 * Stores game levels in a single SQLite table, with LevelMapper supplying the schema, column list
 * and row conversions. One shared helper instance is created lazily, and every data method is
 * synchronized on it, so inserts, deletes and queries run one at a time. queryLevels filters rows
 * by difficulty and game type, and getLevel takes the first of those rows. Any schema version
 * change, up or down, drops the table and recreates it empty.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.gamestate.GameState;

import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;

import mapper.LevelMapper;

import java.util.LinkedList;
import java.util.List;

public class LevelDatabase extends SQLiteOpenHelper {
	
	// Singleton
	private static LevelDatabase instance;
	
	private LevelDatabase(Context context) {
		super(context, "SudokuDatabase.db", null, 1);
	}
	
	/**
	 * The first caller's context is kept for the lifetime of the instance; later calls return the
	 * same object whatever context they pass.
	 */
	public static LevelDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new LevelDatabase(context);
		}
		return instance;
	}
	
	public synchronized long insertLevel(GameState level) {
		SQLiteDatabase database = getWritableDatabase();
		
		ContentValues values = LevelMapper.toContentValues(level);
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
		return database.insert("levels", null, values);
	}
	
	public synchronized void deleteLevel(int id) {
		SQLiteDatabase database = getWritableDatabase();
		
		String clause = "_id = ?";
		// The id is bound as a string argument; deleting an id that does not exist removes
		// nothing.
		String[] args = new String[] { "" + id };
		database.delete("levels", clause, args);
	}
	
	/**
	 * Throws IllegalArgumentException when no row matches. With several matches, the first row in
	 * query order is returned, and the query sets no ordering.
	 */
	public synchronized GameState getLevel(GameDifficulty difficulty, GameType gameType) {
		List<GameState> levels = queryLevels(difficulty, gameType);
		if (levels.size() == 0) {
			throw new IllegalArgumentException("There is no level");
		}
		else {
			return levels.get(0);
		}
	}
	
	public synchronized List<GameState> queryLevels(GameDifficulty difficulty, GameType gameType) {
		if (difficulty == null || gameType == null) {
			throw new IllegalArgumentException("Arguments may not be null");
		}
		
		List<GameState> levels = new LinkedList<>();
		
		SQLiteDatabase database = getWritableDatabase();
		
		String clause = "level_difficulty = ? AND level_gametype = ?";
		String[] clauseArgs = { difficulty.name(), gameType.name() };
		Cursor cursor = database.query("levels", LevelMapper.COLUMNS, clause, clauseArgs, null, null, null);
		
		if (cursor != null) {
			// Rows that LevelMapper cannot convert come back as null and are skipped, so the list
			// may be shorter than the cursor.
			while (cursor.moveToNext()) {
				GameState level = LevelMapper.fromCursor(cursor);
				if (level != null) {
					levels.add(level);
				}
			}
		}
		cursor.close();
		
		return levels;
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(LevelMapper.CREATE_TABLE);
	}
	
	/**
	 * Handles a downgrade the same way as an upgrade, so the table is rebuilt instead of
	 * SQLiteOpenHelper's default downgrade failure.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		onUpgrade(database, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Dropping the table first discards all stored levels; onCreate then recreates the empty
		// table.
		database.execSQL(LevelMapper.DROP_TABLE);
		onCreate(database);
	}

}
