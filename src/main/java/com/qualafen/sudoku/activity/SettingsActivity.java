/*
 * Settings screen: each switch mirrors a boolean in PreferenceStore, every one defaulting to true,
 * and writes it back as soon as it changes, while other rows open a share chooser, the developer's
 * store page or the privacy policy. Two patterns are used: some switches save from their own
 * checked-change listener, others are toggled by a click on their enclosing row, which flips the
 * stored value and sets the switch to match. The theme is picked from pref_theme before the layout
 * is inflated.
 */
package com.qualafen.sudoku.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.qualafen.sudoku.R;

import java.util.List;

import app.base.BaseActivity;

import app.audio.SoundManager;

import storage.PreferenceStore;

public class SettingsActivity extends BaseActivity {

    private PreferenceStore prefs;


    /**
     * Opens the developer page, preferring the Play Store app: it lists the activities able to
     * view the URL and, if one belongs to com.android.vending, targets that component directly.
     * Otherwise a plain view intent lets the system pick a handler such as a browser. Any failure,
     * such as no handler at all, is caught and ignored.
     */
    private void openDeveloperPage() {
        try {
            String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(developerUrl));
            PackageManager pm = getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

            boolean opened = false;
            for (ResolveInfo info : activities) {
                if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                    // A new task, reset if needed, makes the store open in its own task rather
                    // than on top of this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(comp);
                    startActivity(intent);
                    opened = true;
                    break;
                }
            }

            if (!opened) {
                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(developerUrl));
                startActivity(fallbackIntent);
            }

        } catch (Throwable t) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PreferenceStore(SettingsActivity.this);
        // setTheme must come before setContentView to affect the inflated views; values other than
        // 1 to 3 keep the default theme.
        int theme = prefs.getInt("pref_theme", 1);
        switch (theme) {
            case 1:
                setTheme(R.style.AppTheme_NoActionBar);
                break;
            case 2:
                setTheme(R.style.AppTheme_Yellow_NoActionBar);
                break;
            case 3:
                setTheme(R.style.AppTheme_Black_NoActionBar);
                break;
        }
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was just installed; the up
        // arrow it shows is handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_settings);

        SwitchMaterial pref_sound = findViewById(R.id.pref_audio);
        // The switch is set before its listener is attached, so restoring the stored value neither
        // writes it back nor toggles sound.
        pref_sound.setChecked(prefs.getBoolean("pref_audio", true));
        pref_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // SoundManager is updated at once so the change applies without a restart, then
                // the value is saved.
                SoundManager.setEnabled(isChecked);
                prefs.putBoolean("pref_audio", isChecked);
            }
        });


        SwitchMaterial pref_vibration = findViewById(R.id.pref_vibration);
        pref_vibration.setChecked(prefs.getBoolean("pref_vibration", true));

        pref_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefs.putBoolean("pref_vibration", isChecked);
            }
        });

        SwitchMaterial pref_auto_erase = findViewById(R.id.pref_automatic_note_deletion);
        pref_auto_erase.setChecked(prefs.getBoolean("pref_automatic_note_deletion", true));

        // The stored value, not the switch state, decides the new value: stored true, also the
        // default, gives false, which is set on the switch and saved. The next three rows repeat
        // this pattern with their own keys.
        findViewById(R.id.pref_automatic_note_deletion_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = prefs.getBoolean("pref_automatic_note_deletion", true);
                pref_auto_erase.setChecked(!isChecked);
                prefs.putBoolean("pref_automatic_note_deletion", !isChecked);
            }
        });

        SwitchMaterial pref_timer_reset = findViewById(R.id.pref_timer_reset);
        pref_timer_reset.setChecked(prefs.getBoolean("pref_timer_reset", true));

        findViewById(R.id.pref_timer_reset_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = prefs.getBoolean("pref_timer_reset", true);
                pref_timer_reset.setChecked(!isChecked);
                prefs.putBoolean("pref_timer_reset", !isChecked);
            }
        });

        SwitchMaterial pref_mistake_limit = findViewById(R.id.pref_mistake_limit);
        pref_mistake_limit.setChecked(prefs.getBoolean("pref_mistake_limit", true));

        findViewById(R.id.pref_mistake_limit_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = prefs.getBoolean("pref_mistake_limit", true);
                pref_mistake_limit.setChecked(!isChecked);
                prefs.putBoolean("pref_mistake_limit", !isChecked);
            }
        });

        SwitchMaterial pref_number_first = findViewById(R.id.pref_number_first);
        pref_number_first.setChecked(prefs.getBoolean("pref_number_first", true));

        findViewById(R.id.pref_number_first_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = prefs.getBoolean("pref_number_first", true);
                pref_number_first.setChecked(!isChecked);
                prefs.putBoolean("pref_number_first", !isChecked);
            }
        });


        // Like sound and vibration, the highlight switches save straight from their own
        // checked-change listener.
        SwitchMaterial pref_highlightMatchingTiles = findViewById(R.id.pref_highlight_connected);
        pref_highlightMatchingTiles.setChecked(prefs.getBoolean("pref_highlight_connected", true));

        pref_highlightMatchingTiles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefs.putBoolean("pref_highlight_connected", isChecked);
            }
        });

        SwitchMaterial pref_highlightIdenticalTilesVals = findViewById(R.id.pref_highlight_vals);
        pref_highlightIdenticalTilesVals.setChecked(prefs.getBoolean("pref_highlight_vals", true));

        pref_highlightIdenticalTilesVals.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefs.putBoolean("pref_highlight_vals", isChecked);
            }
        });

        SwitchMaterial pref_highlightIdenticalTileNotes = findViewById(R.id.pref_highlight_notes);
        pref_highlightIdenticalTileNotes.setChecked(prefs.getBoolean("pref_highlight_notes", true));
        pref_highlightIdenticalTileNotes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefs.putBoolean("pref_highlight_notes", isChecked);
            }
        });

        SwitchMaterial pref_highlightInputError = findViewById(R.id.pref_highlightInputError);
        pref_highlightInputError.setChecked(prefs.getBoolean("pref_highlightInputError", true));
        pref_highlightInputError.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefs.putBoolean("pref_highlightInputError", isChecked);
            }
        });


        // Shares a text message followed by the store link built from this app's package name,
        // through a chooser; any exception is ignored.
        findViewById(R.id.pref_game_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,  getString(R.string.share_intent_message)+" https://play.google.com/store/apps/details?id="+getPackageName());
                    Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_title));
                    startActivity(shareIntent);
                } catch (Exception e) {
                }
            }
        });

        findViewById(R.id.pref_setting_googleplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDeveloperPage();
            }
        });

        findViewById(R.id.pref_settings_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the privacy policy in whatever handles the URL; an
                    // ActivityNotFoundException when nothing does is swallowed by the catch.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.example-studio.example/PrivacyPolicy.html"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the event still goes to super, whose result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
