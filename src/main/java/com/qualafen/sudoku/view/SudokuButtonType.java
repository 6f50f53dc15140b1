package com.qualafen.sudoku.view;

import com.qualafen.sudoku.R;

/**
 * Klasa odpowiedzialna za typy przycisków
 */
public enum SudokuButtonType {

    /**
     * Nieznany typ
     */
    Unspecified(R.drawable.ic_undo),

    /**
     * Typ cyfry
     */
    Value(R.drawable.ic_undo),

    /**
     * Typ do
     */
    Do(R.drawable.ic_undo),

    /**
     * Typ cofnij
     */
    Undo(R.drawable.ic_undo),

    /**
     * Typ podpowiedź
     */
    Hint(R.drawable.ic_hint),

    /**
     * Typ notatka
     */
    NoteToggle(R.drawable.ic_create),

    /**
     * Typ Usuwanie
     */
    Delete(R.drawable.ic_delete);

    //Id zasobu
    private int resID;

    /**
     * Unspecified, Value and Do reuse the undo icon. Their icon is a placeholder, not a distinct
     * image.
     */
    SudokuButtonType(int resourceId) {
        resID = resourceId;
    }

    /**
     * Zwraca id zasobu
     *
     * @return ID zasobu
     */
    public int getResID() {
        return resID;
    }
}
