/*
 * Startup sequence for sound. It initialises the manager and preloads the listed asset sounds so
 * that later plays can skip the load wait. It then applies the saved "pref_audio" setting, which
 * defaults to true. playSound plays a sound once at normal rate, centred, at full volume.
 */
package app.audio;

import android.content.Context;

import storage.PreferenceStore;

public abstract class SoundSetup {
   public static void initSounds(Context context) {
      SoundManager.init(context);
      SoundManager.preload("sound_button.ogg");
      SoundManager.preload("sound_edit_note.ogg");
      SoundManager.preload("sound_edit_value.ogg");
      SoundManager.preload("sound_erase.ogg");
      SoundManager.preload("sound_error.ogg");
      SoundManager.preload("sound_hint.ogg");
      SoundManager.preload("sound_pencil_off.ogg");
      SoundManager.preload("sound_pencil_on.ogg");
      SoundManager.preload("sound_undo.ogg");
      SoundManager.preload("sound_win.ogg");
      // Applied after the preloads; a false value stops all effects and reloads the music.
      SoundManager.setEnabled(new PreferenceStore(context).getBoolean("pref_audio", true));
   }

   public static void playSound(String soundName) {
      SoundManager.play(soundName, false, 1.0F, 0.0F, 1.0F);
   }
}
