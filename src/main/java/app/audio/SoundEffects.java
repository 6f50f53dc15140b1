/*
 * Plays short sounds through a SoundPool. It caches each name's sound id and records every stream
 * id it starts, per name, so that setVolume and stopAll can reach those streams. playWhenLoaded
 * plays at once when the id is cached. Otherwise it loads the sound, registers a PendingPlay under
 * the new sound id, and blocks for up to loadTimeoutMs. Meanwhile the load-complete listener
 * starts playback, stores the stream id on the PendingPlay, and wakes the waiting thread.
 */
package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoundEffects {
   private final Context context;
   private SoundPool pool;
   private float volumeLeft;
   private float volumeRight;
   /**
    * Maps each name to all stream ids returned by play. The lists keep growing until stopAll
    * clears them.
    */
   private final HashMap<String, ArrayList<Integer>> streamIdsByName = new HashMap<>();
   /**
    * Holds the id as soon as load returns it, which can be before the load has completed.
    */
   private final HashMap<String, Integer> loadedIds = new HashMap<>();
   /**
    * Written by playWhenLoaded and read by the load listener, which is why it is a concurrent map.
    */
   private ConcurrentHashMap<Integer, PendingPlay> pendingLoads = new ConcurrentHashMap<>();
   /**
    * The longest time, in milliseconds, that playWhenLoaded blocks its caller.
    */
   private static int loadTimeoutMs = 500;

   private float clamp(float value, float min, float max) {
      return Math.max(min, Math.min(value, max));
   }

   /**
    * A positive pan lowers the left channel and a negative pan lowers the right. For example, with
    * base volumes of 1, volume 0.8 and pan 0.25: left = 0.8*(1-0.25) = 0.6 and right = 0.8*(1-0) =
    * 0.8. Rate is limited to 0.5..2.0. A loop value of -1 repeats forever and 0 plays once.
    */
   private int playSound(String name, int soundId, boolean loop, float rate, float pan, float volume) {
      float leftVolume = this.volumeLeft * volume * (1.0F - this.clamp(pan, 0.0F, 1.0F));
      float rightVolume = this.volumeRight * volume * (1.0F - this.clamp(-pan, 0.0F, 1.0F));
      float normalizedRate = this.clamp(rate, 0.5F, 2.0F);
      int streamId = this.pool.play(soundId, this.clamp(leftVolume, 0.0F, 1.0F), this.clamp(rightVolume, 0.0F, 1.0F), 1, loop ? -1 : 0, normalizedRate);
      ArrayList<Integer> streams = this.streamIdsByName.get(name);
      if (streams == null) {
         streams = new ArrayList<>();
         this.streamIdsByName.put(name, streams);
      }

      streams.add(streamId);
      return streamId;
   }

   public SoundEffects(Context context) {
      this.context = context;
      this.initPool();
   }

   /**
    * Both branches use the music stream type with the same quality argument. The volume on each
    * side starts at 0.5.
    */
   private void initPool() {
      // This model gets 3 simultaneous streams instead of 5.
      if (Build.MODEL.contains("GT-I9100")) {
         this.pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
      } else {
         this.pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
      }

      this.pool.setOnLoadCompleteListener(new SoundEffects.LoadCompleteListener());
      this.volumeLeft = 0.5F;
      this.volumeRight = 0.5F;
   }

   /**
    * Returns -1 on an exception, and also when the pool returns 0, so callers only need to check
    * for -1.
    */
   public int loadSound(String name) {
      int soundId = -1;

      try {
         if (name.startsWith("/")) {
            soundId = this.pool.load(name, 0);
         } else {
            // SoundPool keeps its own copy of the descriptor, so this one is closed after the load.
            try (AssetFileDescriptor afd = this.context.getAssets().openFd(name)) {
               soundId = this.pool.load(afd, 0);
            }
         }
      } catch (Exception e) {
         Log.e("GameSound", "error: " + e.getMessage(), e);
      }

      return soundId != 0 ? soundId : -1;
   }

   /**
    * Returns a stream id. It returns -1 when the load fails or when no playback has started before
    * the timeout.
    */
   public int playWhenLoaded(String name, boolean loop, float rate, float pan, float volume) {
      Integer soundId = this.loadedIds.get(name);
      if (soundId != null) {
         return this.playSound(name, soundId, loop, rate, pan, volume);
      } else {
         soundId = this.getSoundId(name);
         if (soundId == -1) {
            return -1;
         } else {
            // Wait briefly for the load callback to start playback
            SoundEffects.PendingPlay pending = new SoundEffects.PendingPlay(name, loop, rate, pan, volume);
            this.pendingLoads.putIfAbsent(soundId, pending);
            synchronized(pending) {
               try {
                  // wait releases the monitor on pending, which lets the listener's synchronized
                  // notifyAll wake this thread. The listener writes streamId before it notifies.
                  pending.wait(loadTimeoutMs);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               int result = pending.streamId;
               // Removed whether or not playback started, so a callback that arrives late finds no
               // entry and plays nothing.
               this.pendingLoads.remove(soundId);
               return result;
            }
         }
      }
   }

   /**
    * Only successful ids are cached, so a name that failed to load is tried again on the next
    * call.
    */
   public int getSoundId(String name) {
      Integer soundId = this.loadedIds.get(name);
      if (soundId == null) {
         soundId = this.loadSound(name);
         if (soundId != -1) {
            this.loadedIds.put(name, soundId);
         }
      }

      return soundId;
   }

   /**
    * Every recorded stream gets the new base volume on both sides, without the volume and pan
    * factors that were applied when it was played.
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
      if (!this.streamIdsByName.isEmpty()) {
         Iterator<Map.Entry<String, ArrayList<Integer>>> iterator = this.streamIdsByName.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry<String, ArrayList<Integer>> entry = iterator.next();

            for(int streamId : entry.getValue()) {
               this.pool.setVolume(streamId, this.volumeLeft, this.volumeRight);
            }
         }
      }
   }

   /**
    * After stopping each recorded stream, all records are dropped.
    */
   public void stopAll() {
      if (!this.streamIdsByName.isEmpty()) {
         Iterator<Map.Entry<String, ArrayList<Integer>>> iterator = this.streamIdsByName.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry<String, ArrayList<Integer>> entry = iterator.next();

            for(int streamId : entry.getValue()) {
               this.pool.stop(streamId);
            }
         }
      }

      this.streamIdsByName.clear();
   }

   public class LoadCompleteListener implements SoundPool.OnLoadCompleteListener {
      @Override
      public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
         // Status 0 means the load succeeded. A failed load starts nothing, and its waiter gets -1
         // when the timeout ends.
         if (status == 0) {
            SoundEffects.PendingPlay pending = SoundEffects.this.pendingLoads.get(soundId);
            if (pending != null) {
               pending.streamId = SoundEffects.this.playSound(pending.soundName, soundId, pending.loop, pending.rate, pending.pan, pending.volume);
               synchronized(pending) {
                  pending.notifyAll();
               }
            }

         }
      }
   }

   /**
    * Carries the play arguments from the waiting call to the listener. streamId stays -1 unless
    * the listener started playback.
    */
   public class PendingPlay {
      public String soundName;
      public boolean loop;
      public float rate;
      public float pan;
      public float volume;
      public int streamId;

      public PendingPlay(String soundName, boolean loop, float rate, float pan, float volume) {
         this.soundName = soundName;
         this.loop = loop;
         this.rate = rate;
         this.pan = pan;
         this.volume = volume;
         this.streamId = -1;
      }
   }
}
