/*
 * Checks the main screen's level title and continue button before and after a game is played, with
 * the database and repository singletons cleared first. The single test runs MainActivity, then a
 * new GameActivity, then brings MainActivity back. The continue button depends on the saved_game
 * preference written in between, and the screen drawn at the end is written as a PNG.
 */
package com.qualafen.sudoku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qualafen.sudoku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import app.audio.SoundManager;
import data.GameRepository;
import storage.LevelDatabase;
import storage.PreferenceStore;

/**
 * Starts the app as the launcher does and draws the main screen into target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class LaunchTest {

    @Before
    public void resetSingletons() {
        ReflectionHelpers.setStaticField(LevelDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(GameRepository.class, "instance", null);
    }

    @Test
    public void launchShowsLastSizeAndContinueOnlyWithSave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's application class.
        assertTrue(app instanceof AppApplication);
        assertTrue(SoundManager.enabled);
        SoundManager.play("sound_button.ogg", false, 1f, 0f, 1f); // sounds are initialised
        // Stored before MainActivity starts, so its level title should read 12x12.
        new PreferenceStore(app).putString("lastChosenGameType", "Default_12x12");

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = main.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12x12", ((TextView) activity.findViewById(R.id.level_title)).getText().toString());
        View saved = activity.findViewById(R.id.saved_game_mb);
        // With no saved game the continue button is gone.
        assertEquals(View.GONE, saved.getVisibility());

        // Play a 12x12 game and leave it: the game saves itself, and "continue" shows on return.
        main.pause().stop();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class,
                new Intent(activity, GameActivity.class).putExtra("isNewGame", true)).setup();
        // Polls up to 600 times, 50 ms apart, for a saved_game value containing ';'; on timeout
        // the loop just ends and the visibility check decides.
        for (int i = 0; i < 600 && !new PreferenceStore(app).getString("saved_game", "").contains(";"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        game.pause().stop().destroy();
        // restart and resume bring the main screen back so it can show the continue button for the
        // new save.
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, saved.getVisibility());

        View decor = activity.getWindow().getDecorView();
        // 320 by 470 px matches the configured w320dp-h470dp at mdpi, where one dp is one pixel.
        decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 320, 470);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the test run's working directory.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "main.png"))) {
            // compress returns true when the PNG was written; PNG is lossless, so quality 100
            // changes nothing.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
