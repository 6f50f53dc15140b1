package com.qualafen.sudoku.controller;

import app.gamestate.GameState;

import com.qualafen.sudoku.game.GameDifficulty;
import com.qualafen.sudoku.game.GameType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Makes new puzzles and counts the solutions of a puzzle. Cells are numbered row * size + column
 * and hold 0 when empty. The used values of every row, column and box are kept as bitmasks (bit
 * v - 1 for value v). The search goes on at the empty cell with the fewest candidates, or, when
 * a value fits in fewer cells of some row, column or box, tries those cells instead.
 */
public class PuzzleGenerator {
    private final int size;
    private final int boxHeight;
    private final int boxWidth;
    private final int allValues;
    private final int[] grid;
    private final int[] rowUsed;
    private final int[] columnUsed;
    private final int[] boxUsed;
    /**
     * The cell indexes of every row, column and box (the units).
     */
    private final int[][] units;
    /**
     * Scratch counts of places per value, used by fewestPlaces.
     */
    private final int[] places;
    private final Random random;

    private PuzzleGenerator(GameType type, Random random) {
        size = type.getSize();
        boxHeight = type.getSectionHeight();
        boxWidth = type.getSectionWidth();
        allValues = (1 << size) - 1;
        grid = new int[size * size];
        rowUsed = new int[size];
        columnUsed = new int[size];
        boxUsed = new int[size];
        units = new int[3 * size][size];
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                int index = row * size + column;
                int box = box(row, column);
                int inBox = (row % boxHeight) * boxWidth + column % boxWidth;
                units[row][column] = index;
                units[size + column][row] = index;
                units[2 * size + box][inBox] = index;
            }
        }
        places = new int[size];
        this.random = random;
    }

    /**
     * Makes a new level: a random full grid, then cells removed in random order while the puzzle
     * keeps exactly one solution, until the difficulty's share of givens is left or no cell can
     * go. The level's cells are the size * size puzzle values (0 = empty) followed by the
     * size * size solution values.
     */
    public static GameState generate(GameType type, GameDifficulty difficulty) {
        PuzzleGenerator generator = new PuzzleGenerator(type, new Random());
        generator.fill();
        int count = generator.grid.length;
        int[] solution = generator.grid.clone();

        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            order.add(i);
        }
        Collections.shuffle(order, generator.random);

        int target = Math.round(givenShare(difficulty) * count);
        int givens = count;
        for (int index : order) {
            if (givens <= target) {
                break;
            }
            generator.clear(index);
            if (generator.count(2) == 1) {
                givens--;
            } else {
                generator.place(index, solution[index]);
            }
        }

        int[] cells = new int[2 * count];
        System.arraycopy(generator.grid, 0, cells, 0, count);
        System.arraycopy(solution, 0, cells, count, count);
        GameState level = new GameState();
        level.setType(type);
        level.setDifficulty(difficulty);
        level.setCells(cells);
        return level;
    }

    /**
     * Counts the solutions of a puzzle (size * size values, 0 = empty), stopping at limit. A
     * puzzle whose givens already clash has none.
     */
    public static int countSolutions(int[] puzzle, GameType type, int limit) {
        PuzzleGenerator solver = new PuzzleGenerator(type, null);
        for (int i = 0; i < puzzle.length; i++) {
            if (puzzle[i] != 0) {
                if ((solver.candidates(i) & (1 << (puzzle[i] - 1))) == 0) {
                    return 0;
                }
                solver.place(i, puzzle[i]);
            }
        }
        return solver.count(limit);
    }

    /**
     * The share of the cells left as givens.
     */
    private static float givenShare(GameDifficulty difficulty) {
        switch (difficulty) {
            case Moderate:
                return 0.45f;
            case Hard:
                return 0.38f;
            case Challenge:
                return 0.32f;
            default:
                return 0.55f;
        }
    }

    /**
     * Fills the empty cells with random values so that the grid is complete and valid.
     */
    private boolean fill() {
        int index = mostConstrainedCell();
        if (index < 0) {
            return true;
        }
        List<Integer> values = new ArrayList<>();
        for (int value = 1; value <= size; value++) {
            if ((candidates(index) & (1 << (value - 1))) != 0) {
                values.add(value);
            }
        }
        Collections.shuffle(values, random);
        for (int value : values) {
            place(index, value);
            if (fill()) {
                return true;
            }
            clear(index);
        }
        return false;
    }

    /**
     * Counts the ways to complete the grid, up to limit. The grid is left as it was.
     */
    private int count(int limit) {
        int index = mostConstrainedCell();
        if (index < 0) {
            return 1;
        }
        int candidates = candidates(index);
        int found = 0;
        int options = Integer.bitCount(candidates);
        if (options > 1) {
            int[] unitValue = fewestPlaces(options);
            if (unitValue != null) {
                int bit = 1 << (unitValue[1] - 1);
                for (int cell : units[unitValue[0]]) {
                    if (found >= limit) {
                        break;
                    }
                    if (grid[cell] == 0 && (candidates(cell) & bit) != 0) {
                        place(cell, unitValue[1]);
                        found += count(limit - found);
                        clear(cell);
                    }
                }
                return found;
            }
        }
        while (candidates != 0 && found < limit) {
            int bit = candidates & -candidates;
            candidates ^= bit;
            place(index, Integer.numberOfTrailingZeros(bit) + 1);
            found += count(limit - found);
            clear(index);
        }
        return found;
    }

    /**
     * The empty cell with the fewest candidates (a cell with none ends the search at once), or -1
     * when the grid is full.
     */
    private int mostConstrainedCell() {
        int best = -1;
        int bestCount = size + 1;
        for (int i = 0; i < grid.length; i++) {
            if (grid[i] == 0) {
                int count = Integer.bitCount(candidates(i));
                if (count < bestCount) {
                    best = i;
                    bestCount = count;
                    if (count <= 1) {
                        break;
                    }
                }
            }
        }
        return best;
    }

    /**
     * The unit and missing value ({unit, value}) with the fewest places left, if fewer than
     * maxPlaces; else null.
     */
    private int[] fewestPlaces(int maxPlaces) {
        int[] best = null;
        int bestCount = maxPlaces;
        for (int unit = 0; unit < units.length; unit++) {
            int used = 0;
            for (int value = 0; value < size; value++) {
                places[value] = 0;
            }
            for (int cell : units[unit]) {
                if (grid[cell] != 0) {
                    used |= 1 << (grid[cell] - 1);
                } else {
                    int candidates = candidates(cell);
                    while (candidates != 0) {
                        int bit = candidates & -candidates;
                        candidates ^= bit;
                        places[Integer.numberOfTrailingZeros(bit)]++;
                    }
                }
            }
            for (int value = 0; value < size; value++) {
                if ((used & (1 << value)) == 0 && places[value] < bestCount) {
                    best = new int[] { unit, value + 1 };
                    bestCount = places[value];
                    if (bestCount <= 1) {
                        return best;
                    }
                }
            }
        }
        return best;
    }

    private int candidates(int index) {
        int row = index / size;
        int column = index % size;
        return allValues & ~(rowUsed[row] | columnUsed[column] | boxUsed[box(row, column)]);
    }

    private int box(int row, int column) {
        return (row / boxHeight) * (size / boxWidth) + column / boxWidth;
    }

    private void place(int index, int value) {
        int row = index / size;
        int column = index % size;
        int bit = 1 << (value - 1);
        grid[index] = value;
        rowUsed[row] |= bit;
        columnUsed[column] |= bit;
        boxUsed[box(row, column)] |= bit;
    }

    private void clear(int index) {
        int row = index / size;
        int column = index % size;
        int bit = ~(1 << (grid[index] - 1));
        grid[index] = 0;
        rowUsed[row] &= bit;
        columnUsed[column] &= bit;
        boxUsed[box(row, column)] &= bit;
    }
}
