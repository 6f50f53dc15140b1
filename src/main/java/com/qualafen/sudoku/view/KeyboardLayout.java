/*
 * Builds the on-screen value keyboard and mirrors the game state on it. setKeyBoard creates one
 * button per value, with value index+1, laid out in one row for up to 9 values or two rows
 * otherwise. A tap enters the value through the controller, or reports note errors to the
 * FieldLayout. A long press can select a value. refresh runs as a controller listener and hides
 * values that are fully placed; in note mode it dims values not noted in the selected cell.
 * setGameController and setFieldLayout must precede taps, and setKeyBoard must precede the other
 * button methods.
 */
package com.qualafen.sudoku.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import observer.Refreshable;

import com.qualafen.sudoku.R;
import com.qualafen.sudoku.controller.GameController;
import com.qualafen.sudoku.controller.Symbol;

import theme.Themeable;

import java.util.List;

import storage.PreferenceStore;

/**
 * Klasa reprezentująca klawiaturę wyświetlaną na ekranie podczas gry
 */
public class KeyboardLayout extends LinearLayout implements Refreshable, Themeable {

    /**
     * Bieżący FieldLayout
     */
    private FieldLayout fieldLayout;

    /**
     * Wybrane symbole
     */
    private Symbol symbols = Symbol.Default;

    /**
     * Rozmiar tekstu
     */
    private float textSize = 20;

    /**
     * Bieżący GameController
     */
    private GameController controller;

    /**
     * Przyciski
     */
    private SudokuButton[] buttons;

    /**
     * Konstruktor
     *
     * @param context Bieżący Context
     * @param attributeSet Zbiór atrybutów
     */
    public KeyboardLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Odświeża klawiaturę i ukrywa przyciski, kiedy nie są dostępne
     */
    @Override
    public void refresh() {
        // refresh may arrive before setKeyBoard has created any buttons, so an empty keyboard is
        // left alone.
        if (buttons != null && buttons.length != 0) {

            for (SudokuButton button : buttons) {
                // Tag 1 marks a real value button; the padding button tagged 0 is never made
                // visible again.
                if ((int) button.getTag() == 1) {
                    button.setVisibility(VISIBLE);
                }

                // A value used as many times as the grid size is complete, so its button is
                // hidden. For example, with size 9 and value 5 placed 9 times, button 5
                // disappears. INVISIBLE keeps its space, so the other buttons do not shift.
                if (controller.getValueCount(button.getValue()) == controller.getSize() && (int) button.getTag() == 1) {
                    button.setVisibility(INVISIBLE);
                }
            }

            boolean[] map = controller.getSelectedCellNotes();

            // The note overlay applies only with no long-press value selected, a notes array for
            // the selected cell, and note mode on. All buttons are dimmed first, then the noted
            // ones are restored.
            if (controller.getSelectedValue() == 0 && map != null && controller.isNoteMode()) {
                for (SudokuButton btn : buttons) {
                    btn.setAlpha(0.3f);
                }

                for (int i = 0; i < map.length; i++) {
                    if (map[i]) {
                        for (SudokuButton b : buttons) {
                            // Note indexes are 0-based and button values 1-based: map[2] true
                            // restores the button with value 3.
                            if ((b.getValue() - 1) == i) {
                                b.setAlpha(1.0f);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ustawia przezroczystość przycisków zależnie od trybu notatek i wybranej wartości
     */
    public void updateButtonsAlpha() {
        // In note mode only the selected value, if any, stays opaque. Outside note mode all
        // buttons are opaque without a selection, or only the selected value with one.
        for (SudokuButton btn : buttons) {
            if (controller.isNoteMode()) {
                btn.setAlpha(0.3f);

                if (controller.getSelectedValue() != 0 && controller.getSelectedValue() == btn.getValue()) {
                    btn.setAlpha(1.0f);
                }
            } else if (controller.getSelectedValue() == 0) {
                btn.setAlpha(1.0f);
            } else {
                btn.setAlpha(btn.getValue() == controller.getSelectedValue() ? 1.0f : 0.3f);
            }
        }
    }

    /**
     * Zwraca View klawiatury
     *
     * @return LinearLayout - Ten widok
     */
    public View getView() {

        return this;
    }

    /**
     * Rysuje klawiaturę
     *
     * @param canvas Bieżący obiekt Canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Ustawia bieżący FieldLayout
     *
     * @param fieldLayout Bieżący FieldLayout
     */
    public void setFieldLayout(FieldLayout fieldLayout) {
        this.fieldLayout = fieldLayout;
    }

    /**
     * Ustawia bieżący GameController
     *
     * @param controller Bieżący GameController
     * @throws IllegalArgumentException Kiedy GameController jest null
     */
    public void setGameController(GameController controller) {
        if (controller == null) {
            throw new IllegalArgumentException("GameController may not be null.");
        } else {
            this.controller = controller;
            // Registering as a listener lets the controller call refresh when the game changes.
            this.controller.addListener(this);
        }
    }

    /**
     * Buduje klawiaturę
     *
     * @param numberCount Liczba przycisków z wartościami
     */
    public void setKeyBoard(int numberCount) {
        removeAllViews();

        Resources resources = getResources();
        // The pixel dimension is truncated to int before dividing by scaledDensity, giving a size
        // in sp that is applied with COMPLEX_UNIT_SP below.
        textSize = (int) getResources().getDimension(R.dimen.text_size) / resources.getDisplayMetrics().scaledDensity;

        // Two rows need ceil(numberCount/2) columns and may add one extra slot. For example, 15
        // values give 8 columns and 16 buttons, while 16 values give 8 columns and 16 buttons.
        int columns = (numberCount % 2 == 0) ? numberCount / 2 : (numberCount + 1) / 2;
        int buttonCount = columns * 2;

        int rows = 2;

        // Up to 9 values fit in a single row of exactly numberCount buttons, so no padding slot
        // exists.
        if (numberCount <= 9) {
            buttonCount = numberCount;
            columns = numberCount;
            rows = 1;
        }

        // Each row gets weight 1 out of a sum equal to the row count, so the rows share the space
        // equally.
        setWeightSum(rows);

        buttons = new SudokuButton[buttonCount];

        LinearLayout[] keyBoardParts = new LinearLayout[rows];

        for (int i = 0; i < rows; i++) {
            LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            keyBoardParts[i] = new LinearLayout(getContext());
            keyBoardParts[i].setLayoutParams(rowLayoutParams);

            keyBoardParts[i].setWeightSum(columns);
            keyBoardParts[i].setOrientation(LinearLayout.HORIZONTAL);

            addView(keyBoardParts[i]);
        }

        for (int i = 0; i < rows; i++) {

            for (int j = 0; j < columns; j++) {
                // Buttons are filled row by row. With 8 columns, row 1 column 2 gives index 10,
                // value 11.
                int k = (i * columns) + j;

                if (rows == 1) {
                    k = j;
                }

                buttons[k] = new SudokuButton(getContext(), null);

                LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                // Horizontal margins of 10 pixels separate neighbouring buttons; there is no
                // vertical margin.
                layoutParams.setMargins(10, 0, 10, 0);

                buttons[k].setLayoutParams(layoutParams);

                buttons[k].setType(SudokuButtonType.Value);

                buttons[k].setTextColor(getResources().getColor(R.color.white));
                buttons[k].setGravity(Gravity.CENTER);

                // The symbol index is k, which is value minus one, the same mapping setSymbols
                // uses.
                buttons[k].setText(Symbol.getSymbol(symbols, k));
                buttons[k].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

                buttons[k].setValue(k + 1);
                // Stores the size just set as the largest size SudokuButton.fitText starts from
                // when shrinking text to fit.
                buttons[k].saveBaseTextSize();

                buttons[k].setTag(1);

                buttons[k].setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN:
                                // Pressing shrinks the button to 80% and releasing or cancelling
                                // restores it, each over 50 ms. Returning false lets click and
                                // long-click still fire.
                                v.animate().scaleX(0.8f).scaleY(0.8f).setDuration(50).start();

                                break;
                            case MotionEvent.ACTION_UP:

                            case MotionEvent.ACTION_CANCEL:
                                v.animate().scaleX(1f).scaleY(1f).setDuration(50).start();

                                break;
                        }

                        return false;
                    }
                });

                buttons[k].setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Any long-press selection is cleared first. In note mode refresh rebuilds
                        // the dimming from the cell's notes; otherwise every button returns to
                        // full opacity.
                        controller.setSelectedValue(0);

                        if (controller.isNoteMode()) {
                            refresh();
                        } else {

                            for (SudokuButton button : buttons) {
                                button.setAlpha(1.0f);
                            }
                        }

                        SudokuButton button = (SudokuButton) view;

                        // A non-empty error list means the value conflicts with notes. Those
                        // positions go to the FieldLayout instead of entering the value, so
                        // setFieldLayout must have been called.
                        List<Integer> errors = controller.getNoteErrors(button.getValue());

                        if (errors.isEmpty()) {
                            controller.enterValue(button.getValue());
                        } else {
                            fieldLayout.setNotesError(errors);
                        }
                    }

                });

                buttons[k].setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        PreferenceStore prefs = new PreferenceStore(getContext());

                        // The preference defaults to true. When on, a long press highlights only
                        // this value and makes it the selected value. Returning true consumes the
                        // long press, so no click follows it.
                        if (prefs.getBoolean("pref_number_first", true)) {
                            SudokuButton btn = (SudokuButton) view;

                            for (SudokuButton b : buttons) {
                                b.setAlpha(b.getValue() == btn.getValue() ? 1.0f : 0.3f);
                            }

                            controller.setSelectedValue(btn.getValue());
                        }

                        return true;
                    }
                });

                // Only in two rows with an odd count can k reach numberCount. For example, with 15
                // values, index 15 (value 16) is the padding slot, which is marked and hidden.
                if (k == numberCount) {
                    buttons[k].setTag(0);
                    buttons[k].setVisibility(INVISIBLE);

                }

                keyBoardParts[i].addView(buttons[k]);
            }
        }

        // Replaces the white text colour set above with the theme's colour.
        setTheme(getContext().getTheme());
    }

    /**
     * Ustawia zestaw symboli na przyciskach
     *
     * @param item Nowy Symbol
     */
    public void setSymbols(Symbol item) {
        symbols = item;

        for (SudokuButton button : buttons) {
            // Looks up each symbol by value minus one, so the labels stay aligned with what
            // setKeyBoard assigned.
            button.setText(Symbol.getSymbol(symbols, button.getValue() - 1));
        }
    }

    /**
     * Ustawia motyw klawiatury
     *
     * @param theme Obecny motyw
     */
    @Override
    public void setTheme(Resources.Theme theme) {
        // Reads the theme's default cell text colour, falling back to 0 when the attribute is
        // absent. The TypedArray is recycled right after reading.
        TypedArray typedArray = theme.obtainStyledAttributes(new int[] { R.attr.custom_cellTxtDefault });

        int color = typedArray.getColor(0, 0);

        typedArray.recycle();

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setTextColor(color);
        }
    }
}
