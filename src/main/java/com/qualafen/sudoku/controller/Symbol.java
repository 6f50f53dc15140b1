package com.qualafen.sudoku.controller;

/**
 * The sets of symbols shown for the values.
 */
public enum Symbol {
    Default;

    /**
     * The text of value index + 1.
     */
    public static String getSymbol(Symbol symbol, int index) {
        return "" + (index + 1);
    }
}
