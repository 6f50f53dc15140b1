/*
 * Wires the undo, delete, note-toggle and hint controls beside the keyboard to the game
 * controller. init must run once the child views exist, and setActivity must be called with a
 * GameActivity before any click, because every click reports an event through that cast. The
 * remaining hint count lives in the preference store under "hintsCountKey" (default 5) and is
 * shown on a label. refresh, called as a controller listener, redraws the note-mode label and the
 * label backgrounds for the chosen theme. Toggling notes also updates the keyboard's opacity.
 */
package com.qualafen.sudoku.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import observer.Refreshable;

import com.google.android.material.snackbar.Snackbar;
import com.qualafen.sudoku.R;
import com.qualafen.sudoku.activity.GameActivity;
import com.qualafen.sudoku.controller.GameController;

import theme.Themeable;

import listener.ActivityCallbacks;

import app.audio.SoundSetup;

import storage.PreferenceStore;

/**
 * Klasa reprezentująca przyciski specjalne poza klawiaturą (cofnij, usuń, notatki, podpowiedź)
 */
public class SpecialButtonLayout extends LinearLayout implements Refreshable, Themeable {

    /**
     * Widok przycisku cofania
     */
    private View undoButton;

    /**
     * Widok przycisku usuwania
     */
    private View deleteButton;

    /**
     * Widok przycisku podpowiedzi
     */
    private View hintButton;

    /**
     * Widok przycisku notatek
     */
    private View noteButton;

    /**
     * Ikona przycisku cofania
     */
    private ImageView undoIcon;

    /**
     * Ikona przycisku usuwania
     */
    private ImageView deleteIcon;

    /**
     * Ikona przycisku podpowiedzi
     */
    private ImageView hintIcon;

    /**
     * Ikona przycisku notatek
     */
    private ImageView noteIcon;

    /**
     * Etykieta stanu trybu notatek
     */
    private TextView noteLabel;

    /**
     * Etykieta liczby podpowiedzi
     */
    private TextView hintLabel;

    /**
     * Bieżący GameController
     */
    private GameController controller;

    /**
     * Bieżąca aktywność
     */
    private ActivityCallbacks activity;

    /**
     * Bieżąca klawiatura
     */
    private KeyboardLayout keyboard;

    /**
     * Ustawienia aplikacji
     */
    private PreferenceStore preferences;

    /**
     * Konstruktor
     *
     * @param context Bieżący Context
     * @param attributes Zbiór atrybutów
     */
    public SpecialButtonLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    /**
     * Ustawia OnTouchListener, który pomniejsza widok podczas wciskania
     *
     * @param v Widok, dla którego ustawiany jest OnTouchListener
     */
    private void setViewTouchListener(View v) {
        // A view missing from the layout is skipped rather than failing.
        if (v == null) {
            return;
        }

        v.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Shrinks to 80% while pressed and restores on release or cancel.
                        // Returning false leaves click handling to the click listeners.
                        view.animate().scaleX(0.8f).scaleY(0.8f).setDuration(50).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.animate().scaleX(1f).scaleY(1f).setDuration(50).start();
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Aktualizuje wygląd etykiet notatek i podpowiedzi
     */
    @Override
    public void refresh() {
        // Theme value 2 swaps in the yellow circle for the note label when on and for the hint
        // label. The note label's off state uses the same background for every theme.
        int theme = preferences.getInt("pref_theme", 1);

        if (controller.isNoteMode()) {
            noteLabel.setBackgroundResource((theme == 2) ? R.drawable.shape_circle_yellow_bg : R.drawable.shape_circle_bg);
            noteLabel.setText("ON");
        } else {
            noteLabel.setBackgroundResource(R.drawable.shape_notes_circle_bg);
            noteLabel.setText("OFF");
        }

        hintLabel.setBackgroundResource((theme == 2) ? R.drawable.shape_circle_yellow_bg : R.drawable.shape_circle_bg);
    }

    /**
     * Aktualizuje liczbę podpowiedzi
     */
    public void updateHintCount() {
        int hintsCount = preferences.getInt("hintsCountKey", 5);

        // Zero or a negative count shows "Ad", matching the hint click that opens the rewarded ads
        // dialog instead of using a hint.
        hintLabel.setText(hintsCount > 0 ? "" + hintsCount : "Ad");
    }

    /**
     * Inicjalizuje przyciski specjalne i ustawia ich listenery
     *
     * @param controller Bieżąca instancja GameController
     * @param keyboard Bieżąca instancja KeyboardLayout
     * @param preferences Bieżąca instancja PreferenceStore
     */
    public void init(GameController controller, KeyboardLayout keyboard, PreferenceStore preferences) {
        this.keyboard = keyboard;
        this.controller = controller;
        this.preferences = preferences;

        if (this.controller != null) {
            // The layout registers for controller updates only when a controller is given.
            this.controller.addListener(this);
        }

        // findViewById searches this layout's own children, so init must run after they are
        // inflated.
        undoButton = findViewById(R.id.undo_btn);
        deleteButton = findViewById(R.id.del_btn);
        noteButton = findViewById(R.id.note_btn);
        hintButton = findViewById(R.id.hint_btn);

        undoIcon = findViewById(R.id.undo_iv);
        deleteIcon = findViewById(R.id.del_iv);
        noteIcon = findViewById(R.id.note_iv);
        hintIcon = findViewById(R.id.hint_iv);

        noteLabel = findViewById(R.id.note_tv);
        hintLabel = findViewById(R.id.hint_tv);

        // Fills the hint label from storage before any hint is used.
        updateHintCount();

        setViewTouchListener(undoButton);
        setViewTouchListener(deleteButton);
        setViewTouchListener(noteButton);
        setViewTouchListener(hintButton);

        undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverts the last move, then reports the event through the activity cast to
                // GameActivity.
                controller.undo();
                ((GameActivity) activity).trackEvent("Undo");
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.delete();
                ((GameActivity) activity).trackEvent("Delete");
            }
        });

        noteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GameActivity) activity).trackEvent("NoteToggle");
                // Note mode is flipped first so the keyboard can recompute opacity from the new
                // mode. keyboard.refresh then reapplies the per-cell note overlay, and refresh
                // updates the ON/OFF label.
                controller.setNoteMode(!controller.isNoteMode());

                keyboard.updateButtonsAlpha();
                keyboard.refresh();

                refresh();
            }
        });

        hintButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GameActivity) activity).trackEvent("Hint");

                // When the controller refuses a hint, no count changes; an error sound and a short
                // sliding snackbar explain why.
                if (controller.canUseHint()) {
                    int hints = preferences.getInt("hintsCountKey", 5);

                    // With no hints left the ads dialog opens and the stored count stays as it is.
                    if (hints <= 0) {
                        ((GameActivity) activity).showRewardAdsDialog();
                    } else {
                        // The count drops only when useHint reports success. For example, 5
                        // becomes 4 after a successful hint, while a failed one keeps 5.
                        if (controller.useHint()) {
                            --hints;
                        }
                    }

                    // The count is written back on every allowed attempt, then the label is
                    // redrawn from the stored value.
                    preferences.putInt("hintsCountKey", hints);

                    updateHintCount();
                } else {
                    SoundSetup.playSound("sound_error.ogg");

                    Snackbar snackbar = Snackbar.make(SpecialButtonLayout.this, getResources().getString(R.string.hint_usage), Snackbar.LENGTH_SHORT);
                    snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
                    snackbar.show();
                }
            }
        });

        setTheme(getContext().getTheme());
    }

    /**
     * Zwraca bieżący LinearLayout
     *
     * @return LinearLayout
     */
    public View getView() {
        return this;
    }

    /**
     * Ustawia bieżącą aktywność
     *
     * @param activity Bieżąca instancja GameActivity
     */
    public void setActivity(ActivityCallbacks activity) {
        this.activity = activity;
    }

    /**
     * Ustawia motyw (bez działania)
     *
     * @param t Motyw
     */
    @Override
    public void setTheme(Resources.Theme t) {
    }
}
