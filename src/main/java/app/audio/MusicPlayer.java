/*
 * Keeps one MediaPlayer and a stereo volume that is shared between its methods. createPlayer
 * builds and prepares a player from an absolute file path or an asset name, then applies the
 * stored volume to it. setVolume limits the value to 0..1, stores it, and applies it to the
 * current player if there is one. reloadPlayer releases the current player and builds a new one
 * from the stored source.
 */
package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;

public class MusicPlayer {
   private static final String LOG_TAG = "MusicPlayer";
   private final Context context;
   private MediaPlayer player;
   private String source;
   private boolean started = false;
   private boolean released = false;
   private float volumeLeft;
   private float volumeRight;
   private boolean prepared;

   public MusicPlayer(Context context) {
      this.context = context;
      this.resetState();
   }

   /**
    * A path that starts with "/" is opened as a file; any other path is looked up in the app's
    * assets. On any exception the error is logged and null is returned, so callers must check for
    * null rather than catch an exception.
    */
   private MediaPlayer createPlayer(String path) {
      MediaPlayer mp = new MediaPlayer();

      try {
         if (path.startsWith("/")) {
            FileInputStream fis = new FileInputStream(path);
            mp.setDataSource(fis.getFD());
            // The stream can be closed once setDataSource returns, because the player already
            // holds its own reference to the file.
            fis.close();
         } else {
            AssetFileDescriptor afd = this.context.getAssets().openFd(path);
            // Offset and length are needed because an asset descriptor can point into a larger
            // packed file; without them playback would start at the beginning of that whole file.
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
         }

         // prepare() blocks the calling thread until the data is ready to play.
         mp.prepare();
         mp.setVolume(this.volumeLeft, this.volumeRight);
      } catch (Exception e) {
         Log.e(LOG_TAG, "error: " + e.getMessage(), e);
         return null;
      }

      return mp;
   }

   /**
    * Sets both channels to half volume and drops the player reference without releasing it.
    */
   private void resetState() {
      this.volumeLeft = 0.5F;
      this.volumeRight = 0.5F;
      this.player = null;
      this.prepared = false;
      this.source = null;
   }

   /**
    * Out-of-range values are limited, so 1.7 becomes 1.0 and -0.2 becomes 0.0.
    */
   public void setVolume(float volume) {
      if (volume < 0.0F) {
         volume = 0.0F;
      }

      if (volume > 1.0F) {
         volume = 1.0F;
      }

      this.volumeLeft = volume;
      this.volumeRight = volume;
      if (this.player != null) {
         this.player.setVolume(this.volumeLeft, this.volumeRight);
      }
   }

   /**
    * Does nothing when there is no player; otherwise it frees the old player before creating a new
    * one.
    */
   public void reloadPlayer() {
      if (this.player != null) {
         this.player.release();
         this.player = this.createPlayer(this.source);
         this.prepared = false;
      }
   }
}
