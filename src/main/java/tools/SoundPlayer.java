package tools;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * <p>Title: SoundPlayer</p>
 * <p>Description: A simple sound player.</p>
 */
public final class SoundPlayer
{
    private Player player = null;
    private int volume = 100;
   /**
     * Initialize a player, with loop times and the sound path.
     * @param path The sound file path
     * @param type 0=MIDI, 1=WAV
    * @param loops The loop times for repeatedly playing
    */
   public SoundPlayer(String path, int type, int loops)
   {
       // type indexes this array, so only 0 and 1 are valid. Any other value throws inside the try
       // and leaves player null, and then play, stop and close do nothing.
       String[] tp = {"audio/midi", "audio/x-wav"};
       try
       {
           player = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + path), tp[type]);
           // Realizing and prefetching here lets play() start with less delay.
           player.realize();
           player.prefetch();
           // A loop count of -1 repeats without end. The count must be set while the player is
           // stopped.
           player.setLoopCount(loops);
           setVolume(volume);
       } catch (Exception e)
      {
           e.printStackTrace();
       }
   }
   /**
     * Start playing with user-defined settings.
     */
    public final void play()
   {
       if (player == null)
           return;
       try
       {
         player.start();
       } catch (MediaException e)
       {
           e.printStackTrace();
       }
   }
   /**
     * Stop playing immediately.
     */
    public final void stop()
   {
       if (player == null)
           return;
       try
       {
         player.stop();
       } catch (MediaException e)
       {
           e.printStackTrace();
       }
  }

   /**
     * Release and close the player.
     */
    public final void close()
   {
       // Resources are released first. After close, the player cannot be used again.
       if (player == null)
           return;
       player.deallocate();
       player.close();
   }
   /**
     * Choose the current volume level
     */
    private void setVolume(int level)
   {
       try
       {
           // getControl returns null where volume control is unsupported; the resulting exception
           // is caught here.
           VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
           vc.setLevel(level);
       } catch (Exception e)
       {
           e.printStackTrace();
       }
   }
}
