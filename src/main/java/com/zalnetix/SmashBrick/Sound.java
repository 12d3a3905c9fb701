/*
 * Loads four sound effects into a SoundPool and plays one by index when the ringer is in normal
 * mode and GameView's sound flag is on.
 */
package com.zalnetix.SmashBrick;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sound
{
  private float sdVol		= 0.3f;//소리 볼륨
  private int[] soundIds		= new int[4];//소리의 종류
  private SoundPool mSoundPool;
  private AudioManager am;
    
  public Sound(Context c)
  {
    am = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
    // Up to 10 streams can sound at once, on the music stream.
    mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    
    // The order of these loads sets the selector: 0 to 3 match the four clips.
    soundIds[0] = mSoundPool.load(c, R.raw.ding, 1);//소리 넣음
    soundIds[1] = mSoundPool.load(c, R.raw.attentn, 2);//소리 넣음
    soundIds[2] = mSoundPool.load(c, R.raw.not, 3);//소리 넣음
    soundIds[3] = mSoundPool.load(c, R.raw.biglaff, 4);//소리 넣음
  }

  public void play(int selectSound)
  {
    try
      {
        // Both silent and vibrate ringer modes mute the effects. Any exception, such as an
        // out-of-range selector, is swallowed and nothing is played.
        if((am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) &&
           (am.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE))
          {
            if(GameView.isSound)
              mSoundPool.play(soundIds[selectSound], sdVol, sdVol, 0, 0, 1);
          }
      }
     catch(Exception e){}
  }
}
