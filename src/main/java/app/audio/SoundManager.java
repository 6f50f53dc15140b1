/*
 * A static facade over one MusicPlayer and one SoundEffects. init creates both exactly once, and
 * the other methods expect init to have run. The enabled flag only gates play. Turning it off also
 * stops the effects and reloads the music.
 */
package app.audio;

import android.content.Context;
import android.content.res.AssetManager;

public abstract class SoundManager {
	public static boolean enabled = true;
	private static String packageName;
	private static String filesDir;
	private static AssetManager assets;
	private static MusicPlayer music;
	private static SoundEffects effects;
	private static boolean initialized;

	/**
	 * Later calls are ignored because of the initialized flag. Both players start at full volume.
	 */
	public static void init(Context context) {
		if (!initialized) {
			packageName = context.getApplicationInfo().packageName;
			filesDir = context.getFilesDir().getAbsolutePath();
			music = new MusicPlayer(context);
			effects = new SoundEffects(context);
			assets = context.getAssets();
			music.setVolume(1.0F);
			effects.setVolume(1.0F);
			initialized = true;
		}
	}

	public static int play(String soundName, boolean loop, float rate, float pan, float volume) {
		// While disabled, returns -1 without touching the effects.
		if (!enabled) return -1;
		return effects.playWhenLoaded(soundName, loop, rate, pan, volume);
	}

	public static void preload(String soundName) {
		effects.getSoundId(soundName);
	}

	public static void setEnabled(boolean value) {
		enabled = value;
		// Turning audio back on does not restart anything.
		if (!enabled) {
			stopAll();
			resetMusic();
		}
	}

	public static void stopAll() {
		effects.stopAll();
	}

	public static void resetMusic() {
		music.reloadPlayer();
	}
}
