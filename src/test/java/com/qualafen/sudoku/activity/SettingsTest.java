/*
 * Checks the settings screen and the stored theme under Robolectric. One test flips every switch
 * listed in KEYS, then opens a second activity to see that each new state was written to
 * PreferenceStore and is shown again. Another reads the intents started by the share, store and
 * privacy rows and checks that up closes the screen. The last compares the resolved
 * custom_background attribute of freshly created activities with that of a theme built from the
 * black style. Views are found by resource name, so each key must also be a view id.
 */
package com.qualafen.sudoku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.CompoundButton;

import com.qualafen.sudoku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.audio.SoundManager;
import storage.PreferenceStore;

/**
 * The settings screen: switches, their effect, the outgoing intents, up; and the chosen theme.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each name is both a preference key and the id of its switch; all start checked.
     */
    private static final String[] KEYS = {"pref_audio", "pref_vibration", "pref_automatic_note_deletion",
            "pref_timer_reset", "pref_mistake_limit", "pref_number_first", "pref_highlight_connected",
            "pref_highlight_vals", "pref_highlight_notes", "pref_highlightInputError"};

    private static int id(Activity activity, String name) {
        // getIdentifier resolves the name at run time and returns 0 when no such id exists.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void switchesAreKeptAndTakeEffect() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // SoundManager.enabled is a static flag; turning pref_audio off must clear it, as checked
        // after the loop.
        assertTrue(SoundManager.enabled);
        for (String key : KEYS) {
            assertTrue(key, ((CompoundButton) activity.findViewById(id(activity, key))).isChecked());
            // A switch in a *_layout row is toggled by a tap on the row.
            int row = id(activity, key + "_layout");
            // Falls back to the switch itself when no row id exists, since id() then gives 0.
            activity.findViewById(row != 0 ? row : id(activity, key)).performClick();
        }
        assertFalse(SoundManager.enabled);

        // A new activity reads the states back; getBoolean defaults to true here, so false proves
        // false was stored.
        SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceStore prefs = new PreferenceStore(again);
        for (String key : KEYS) {
            assertFalse(key, ((CompoundButton) again.findViewById(id(again, key))).isChecked());
            assertFalse(key, prefs.getBoolean(key, true));
        }
    }

    @Test
    public void linksSendIntentsAndUpCloses() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.pref_game_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share wraps an ACTION_SEND in a chooser, and the text sent carries the package name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));

        activity.findViewById(R.id.pref_setting_googleplay).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The store link opens a developer page.
        assertTrue(view.getDataString().contains("/developer?id="));

        activity.findViewById(R.id.pref_settings_privacy).performClick();
        view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().contains("Privacy"));

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    /**
     * resolveAttribute with true follows references, so data holds the final resolved value,
     * compared as a raw int.
     */
    private static int background(Resources.Theme theme) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(R.attr.custom_background, value, true);
        return value.data;
    }

    @Test
    public void mainAndSettingsOpenInTheChosenTheme() {
        Activity light = Robolectric.setupActivity(MainActivity.class);
        Resources.Theme dark = light.getResources().newTheme();
        dark.applyStyle(R.style.AppTheme_Black_NoActionBar, true);
        // The default theme and the black style must differ, or the checks below would prove
        // nothing.
        assertNotEquals(background(dark), background(light.getTheme()));

        // The test expects 3 under pref_theme to give both activities created afterwards the same
        // background as the black style.
        new PreferenceStore(light).putInt("pref_theme", 3);
        assertEquals(background(dark), background(Robolectric.setupActivity(MainActivity.class).getTheme()));
        assertEquals(background(dark), background(Robolectric.setupActivity(SettingsActivity.class).getTheme()));
    }
}
