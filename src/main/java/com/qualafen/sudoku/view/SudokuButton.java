package com.qualafen.sudoku.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Klasa reprezentująca przycisk klawiatury, który dopasowuje rozmiar tekstu do swojej wielkości
 */
@SuppressLint("ClickableViewAccessibility")
public class SudokuButton extends AppCompatTextView {

    /**
     * Bazowa wielkość czcionki
     */
    private float baseTextSize;

    /**
     * Minimalna wielkość czcionki dla tego przycisku
     */
    private float minTextSize = 12;

    /**
     * Wartość przycisku
     */
    private int value = -1;

    /**
     * Typ przycisku
     */
    private SudokuButtonType type = SudokuButtonType.Unspecified;

    /**
     * Paint używany do mierzenia tekstu
     */
    private Paint paint = new TextPaint();

    /**
     * Konstruktor
     *
     * @param context Bieżący Context (getContext())
     * @param attributeSet Zbiór atrybutów
     */
    public SudokuButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Copies the view's text paint, so measurements use the same typeface and settings as
        // drawing.
        paint.set(this.getPaint());
    }

    /**
     * Przelicza piksele na jednostki sp
     */
    public static float pixelsToSp(Context context, float px) {
        // Converts using the font scale, so a size measured in pixels can be passed back as sp.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /**
     * Dopasowuje tekst na przycisku do jego wielkości
     *
     * @param viewWidth Szerokość przycisku
     * @param viewHeight Wysokość przycisku
     */
    private void fitText(final int viewWidth, final int viewHeight) {
        // Before layout the size is 0. Text set then is fitted later by onSizeChanged.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        final int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        final int availableHeight = viewHeight - getPaddingTop() - getPaddingBottom();

        float trySize = baseTextSize;

        // Shrinks by 1 px from the base size until both the line height and the text width fit.
        // For example, a 60 px base in a 40 px tall button shrinks step by step until the line
        // height is at most 40.
        while (true) {
            paint.setTextSize(trySize);

            boolean tooBig = (paint.descent() - paint.ascent()) > availableHeight;

            if (!tooBig && paint.measureText((String) getText()) > availableWidth) {
                tooBig = true;
            }

            if (!tooBig) {
                break;
            }

            trySize -= 1;

            // Never goes below minTextSize (12 px). That floor is applied without checking whether
            // it fits.
            if (trySize <= minTextSize) {
                trySize = minTextSize;

                break;
            }
        }

        // The text size stays unchanged while this paint is measured, so only one resize is
        // applied.
        setTextSize(pixelsToSp(getContext(), trySize));
    }

    /**
     * Zapamiętuje bieżący rozmiar tekstu jako bazowy
     */
    public void saveBaseTextSize() {
        // Stores the size in pixels. If this is never called the base is 0, and fitting then sets
        // size 0.
        baseTextSize = getTextSize();
    }

    /**
     * Zwraca typ SudokuButton
     *
     * @return SudokuButtonType
     */
    public SudokuButtonType getType() {
        return type;
    }

    /**
     * Zwraca wartość SudokuButton
     * @return int
     */
    public int getValue() {
        return value;
    }

    /**
     * Zmienia wielkość widoku na nową
     *
     * @param width Szerokośc
     * @param height Wysokość
     * @param oldWidth Dawna Szerokość
     * @param oldHeight Dawna Wysokość
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (width != oldWidth || height != oldHeight) {
            fitText(width, height);
        }
    }

    /**
     * Funkcja wywoływana kiedy tekst się zmieni
     *
     * @param text Nowy tekst
     * @param start Indeks początkowy
     * @param before Liczba zastąpionych znaków
     * @param after Liczba nowych znaków
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // Fits the new text to the current size. This returns early until the view has been laid
        // out.
        fitText(getWidth(), getHeight());

        super.onTextChanged(text, start, before, after);
    }

    /**
     * Ustawia TypSudokuButton na inny
     *
     * @param type SudokuButtonType
     */
    public void setType(SudokuButtonType type) {
        this.type = type;
    }

    /**
     * Ustawia nową wartość przycisku
     *
     * @param value Nowa wartość
     */
    public void setValue(int value) {
        this.value = value;
    }
}
