package com.qualafen.sudoku.game;

import java.util.Arrays;
import java.util.List;

/**
 * The board sizes. A box (section) is sectionHeight rows by sectionWidth columns.
 */
public enum GameType {
    Unspecified(0, 0, 0, ""),
    Default_6x6(6, 2, 3, "6x6"),
    Default_9x9(9, 3, 3, "9x9"),
    Default_12x12(12, 3, 4, "12x12");

    private final int size;
    private final int sectionHeight;
    private final int sectionWidth;
    private final String desString;

    GameType(int size, int sectionHeight, int sectionWidth, String desString) {
        this.size = size;
        this.sectionHeight = sectionHeight;
        this.sectionWidth = sectionWidth;
        this.desString = desString;
    }

    public int getSize() {
        return size;
    }

    public int getSectionHeight() {
        return sectionHeight;
    }

    public int getSectionWidth() {
        return sectionWidth;
    }

    /**
     * The text shown in the pause and win dialogs, for example "9x9".
     */
    public String getDesString() {
        return desString;
    }

    /**
     * The playable types in the main screen's pager order.
     */
    public static List<GameType> getValidGameTypes() {
        return Arrays.asList(Default_6x6, Default_9x9, Default_12x12);
    }
}
