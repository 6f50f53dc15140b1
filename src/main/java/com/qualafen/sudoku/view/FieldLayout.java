/*
 * Shows the controller's board as a square grid of cell views, sized to the smaller of the
 * available width and height and centred, with the grid lines painted over the cells. restore must
 * run first: it takes the preferences and the controller, registers this view as a listener and
 * rebuilds the cells. Until then update returns at once and there are no cells. Every refresh,
 * setter, theme change and regained focus goes through update, which copies the settings and the
 * selection into fields that every Cell then reads in its own update and onDraw.
 */
package com.qualafen.sudoku.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import observer.Refreshable;

import com.qualafen.sudoku.R;
import com.qualafen.sudoku.controller.GameController;
import com.qualafen.sudoku.controller.Symbol;

import theme.Themeable;

import java.util.ArrayList;
import java.util.List;

import storage.PreferenceStore;

/**
 * The board: one child view per cell, laid out as a square grid with thicker box borders.
 * Child index = row * size + column; touching a cell selects it through the controller.
 */
public class FieldLayout extends ViewGroup implements Refreshable, Themeable {

    private static final int[] ATTRS = {R.attr.custom_cellBackground, R.attr.custom_cellSelected,
            R.attr.custom_cellConnected, R.attr.custom_cellSameValue, R.attr.custom_cellError,
            R.attr.custom_cellTxtDefault, R.attr.custom_cellTxtUser, R.attr.custom_cellTxtError,
            R.attr.custom_cellBorder};
    // Indexes into colors, in the order of ATTRS
    private static final int BACKGROUND = 0, SELECTED = 1, CONNECTED = 2, SAME_VALUE = 3, ERROR = 4,
            GIVEN = 5, USER = 6, WRONG = 7, BORDER = 8;

    /**
     * Filled from the theme by the constructor's setTheme call. An attribute missing from the
     * theme reads as 0.
     */
    private final int[] colors = new int[ATTRS.length];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cell indexes (row * size + column) painted with the error background; restore and refresh
     * empty the list.
     */
    private final List<Integer> notesErrors = new ArrayList<>();
    private GameController controller;
    private PreferenceStore prefs;
    private Symbol symbols = Symbol.Default;
    /**
     * Stays empty until restore, so the loops in measuring, layout, setCellVisible and update do
     * nothing before a board exists.
     */
    private Cell[] cells = new Cell[0];
    /**
     * Remembered so that cells built later by restore start with the current visibility.
     */
    private boolean cellsVisible = true;
    /**
     * The box sizes start at 1 so the divisions in dispatchDraw and in Cell never divide by zero.
     */
    private int size, boxHeight = 1, boxWidth = 1, cellSize, left, top;

    // State shared by all cells, recomputed by update()
    private int selectedRow = -1, selectedColumn = -1, highlightValue;
    private boolean highlightConnected, highlightValues, highlightNotes, showErrors;

    public FieldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centred alignment makes the x passed to drawText the horizontal centre of the text.
        paint.setTextAlign(Paint.Align.CENTER);
        // The update inside setTheme returns early here because there is no controller yet.
        setTheme(context.getTheme());
    }

    /**
     * Builds the cells for the controller's board and registers for its changes.
     */
    public void restore(PreferenceStore prefs, GameController controller) {
        this.prefs = prefs;
        // A listener is added only for a new controller, so restoring again with the same one does
        // not register it twice.
        if (this.controller != controller) {
            controller.addListener(this);
        }
        this.controller = controller;
        size = controller.getSize();
        // Math.max guards the Unspecified type, whose section sizes are 0.
        boxHeight = Math.max(1, controller.getGameType().getSectionHeight());
        boxWidth = Math.max(1, controller.getGameType().getSectionWidth());
        // Old cells are removed before the new ones are added, so the child index equals the cell
        // index.
        removeAllViews();
        cells = new Cell[size * size];
        for (int i = 0; i < cells.length; i++) {
            // Cell derives its row and column from size, so size must be set before this loop.
            cells[i] = new Cell(getContext(), i);
            cells[i].setVisibility(cellsVisible ? VISIBLE : INVISIBLE);
            addView(cells[i]);
        }
        // Marked indexes belong to the previous board, so they are dropped.
        notesErrors.clear();
        update();
    }

    /**
     * Called on every controller change: drops the marked note errors and redraws.
     */
    @Override
    public void refresh() {
        notesErrors.clear();
        update();
    }

    /**
     * Marks the given cells until the next refresh.
     */
    public void setNotesError(List<Integer> errors) {
        // Replaces the earlier marks instead of adding to them.
        notesErrors.clear();
        notesErrors.addAll(errors);
        update();
    }

    public void setSymbols(Symbol symbols) {
        // update resets each cell's content description and invalidates it, so the new symbols
        // appear.
        this.symbols = symbols;
        update();
    }

    /**
     * Hides (INVISIBLE) or shows the cells, e.g. while the game is paused.
     */
    public void setCellVisible(boolean visible) {
        cellsVisible = visible;
        for (Cell cell : cells) {
            // INVISIBLE keeps the cells in the layout, so the grid keeps its size and dispatchDraw
            // still draws the lines.
            cell.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        TypedArray array = theme.obtainStyledAttributes(ATTRS);
        for (int i = 0; i < ATTRS.length; i++) {
            colors[i] = array.getColor(i, 0);
        }
        // The TypedArray must be recycled after reading.
        array.recycle();
        update();
        // update only invalidates the cells, so this call repaints the grid lines, whose colours
        // come from the theme.
        invalidate();
    }

    /**
     * Settings may have changed while another screen was in front.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            update();
        }
    }

    /**
     * Reads the settings and the selection once, then updates every cell.
     */
    private void update() {
        // Skipped before restore and while the controller holds a board of another size
        if (controller == null || controller.getSize() != size || cells.length == 0) {
            return;
        }
        // Each setting counts as on when it has never been stored.
        highlightConnected = prefs.getBoolean("pref_highlight_connected", true);
        highlightValues = prefs.getBoolean("pref_highlight_vals", true);
        highlightNotes = prefs.getBoolean("pref_highlight_notes", true);
        showErrors = prefs.getBoolean("pref_highlightInputError", true);
        selectedRow = controller.getSelectedRow();
        selectedColumn = controller.getSelectedColumn();
        highlightValue = controller.getSelectedValue();
        // Without a selected value, the selected cell's own value is highlighted. For example,
        // selecting a cell that holds 4 highlights every 4. An empty selected cell leaves
        // highlightValue at 0, and Cell ignores 0.
        if (highlightValue == 0 && selectedRow >= 0 && selectedColumn >= 0) {
            highlightValue = controller.getValue(selectedRow, selectedColumn);
        }
        // The shared fields are all set above before any cell reads them.
        for (Cell cell : cells) {
            cell.update();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        // With no height limit, for example inside a scrolling parent, the board is made square
        // from the width.
        int height = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(heightSpec);
        int side = Math.min(width, height);
        // Integer division can leave spare pixels. With side 1000 and size 9, cellSize is 111 and
        // the grid is 999 px wide.
        cellSize = size == 0 ? 0 : side / size;
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (Cell cell : cells) {
            cell.measure(cellSpec, cellSpec);
        }
        // resolveSize may return more than side under an exact spec, which is why onLayout centres
        // the grid.
        setMeasuredDimension(resolveSize(side, widthSpec), resolveSize(side, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The grid is centred in the space it gets
        left = (r - l - cellSize * size) / 2;
        // For example, with 1080 x 1200 px, size 9 and cellSize 120, left is 0 and top is (1200 -
        // 1080) / 2 = 60.
        top = (b - t - cellSize * size) / 2;
        for (Cell cell : cells) {
            int x = left + cell.column * cellSize;
            int y = top + cell.row * cellSize;
            cell.layout(x, y, x + cellSize, y + cellSize);
        }
    }

    /**
     * Draws the grid lines over the cells; box borders are thicker.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the lines lie on top of the cell backgrounds.
        super.dispatchDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        int end = cellSize * size;
        // i runs to size inclusive, so the outer edges are drawn too: size + 1 lines each way.
        for (int i = 0; i <= size; i++) {
            int offset = i * cellSize;
            // Vertical lines separate box columns and horizontal lines separate box rows. On 6x6
            // (boxHeight 2, boxWidth 3) the thick vertical lines are at 0, 3 and 6, and the thick
            // horizontal ones at 0, 2, 4 and 6.
            boolean thick = i % boxWidth == 0;
            paint.setColor(colors[thick ? GIVEN : BORDER]);
            // Thick lines are 2 dp wide and thin ones half a dp; density converts dp to pixels.
            paint.setStrokeWidth(thick ? 2 * density : density / 2);
            canvas.drawLine(left + offset, top, left + offset, top + end, paint);
            thick = i % boxHeight == 0;
            paint.setColor(colors[thick ? GIVEN : BORDER]);
            paint.setStrokeWidth(thick ? 2 * density : density / 2);
            canvas.drawLine(left, top + offset, left + end, top + offset, paint);
        }
    }

    private void drawText(Canvas canvas, String text, float x, float y, float textSize, int color) {
        paint.setTextSize(textSize);
        paint.setColor(color);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down
        // until the glyphs' middle sits at y.
        canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2, paint);
    }

    /**
     * One cell: its background shows selection and highlights, onDraw its value or notes. The
     * content description holds the shown symbol (null when empty).
     */
    private class Cell extends View {
        private final int row, column;
        /**
         * Set in update and used by onDraw for a cell value. Notes always use the USER colour.
         */
        private int textColor;

        Cell(Context context, final int index) {
            super(context);
            row = index / size;
            // For example, size 9 and index 40 give row 4 and column 4.
            column = index % size;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only asks the controller to select the cell; highlights change
                    // once update runs.
                    controller.selectCell(index);
                }
            });
        }

        void update() {
            int value = controller.getValue(row, column);
            // Java's division rounds toward zero, so with no selection -1 / boxHeight is 0 and the
            // top-left box counts as sameBox. The connected branch below checks selectedRow >= 0
            // for that reason.
            boolean sameBox = row / boxHeight == selectedRow / boxHeight && column / boxWidth == selectedColumn / boxWidth;
            int background = colors[BACKGROUND];
            // The first match wins: note error, then the selected cell, then the same value, then
            // row, column or box.
            if (notesErrors.contains(row * size + column)) {
                background = colors[ERROR];
            } else if (row == selectedRow && column == selectedColumn) {
                background = colors[SELECTED];
            } else if (highlightValues && value != 0 && value == highlightValue) {
                background = colors[SAME_VALUE];
            } else if (highlightConnected && selectedRow >= 0 && (row == selectedRow || column == selectedColumn || sameBox)) {
                background = colors[CONNECTED];
            }
            setBackgroundColor(background);
            // Given cells keep the given colour. Entered values turn to the error colour only when
            // showErrors is on and the controller reports them wrong.
            if (controller.isGiven(row, column)) {
                textColor = colors[GIVEN];
            } else {
                textColor = showErrors && controller.isWrong(row, column) ? colors[WRONG] : colors[USER];
            }
            // Empty cells get no description, so their notes are not announced.
            setContentDescription(value == 0 ? null : Symbol.getSymbol(symbols, value - 1));
            // Redraws so that onDraw uses the new text colour.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int value = controller.getValue(row, column);
            if (value != 0) {
                drawText(canvas, Symbol.getSymbol(symbols, value - 1), getWidth() / 2f, getHeight() / 2f, getHeight() * 0.6f, textColor);
                return;
            }
            // Notes in a boxWidth x boxHeight grid: note i sits at column i % boxWidth, row i / boxWidth
            boolean[] notes = controller.getNotes(row, column);
            float noteWidth = getWidth() / (float) boxWidth;
            float noteHeight = getHeight() / (float) boxHeight;
            // Taking the smaller side keeps the circle and the text inside note slots that are not
            // square.
            float noteSize = Math.min(noteWidth, noteHeight);
            for (int i = 0; i < notes.length; i++) {
                if (!notes[i]) {
                    continue;
                }
                // On 12x12 (boxWidth 4, boxHeight 3) the notes form 4 columns by 3 rows. Note 5
                // (value 6) sits at column 1, row 1, centred at x = 1.5 * noteWidth.
                float x = (i % boxWidth + 0.5f) * noteWidth;
                float y = (i / boxWidth + 0.5f) * noteHeight;
                // The circle is drawn before the text so the note stays readable on top of it.
                if (highlightNotes && i + 1 == highlightValue) {
                    paint.setColor(colors[SELECTED]);
                    canvas.drawCircle(x, y, noteSize / 2, paint);
                }
                drawText(canvas, Symbol.getSymbol(symbols, i), x, y, noteSize * 0.8f, colors[USER]);
            }
        }
    }
}
