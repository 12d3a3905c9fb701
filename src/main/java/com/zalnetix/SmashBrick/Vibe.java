/*
 * Vibrates the device for one of two preset durations when the ringer is not silent and GameView's
 * vibration flag is on.
 */
package com.zalnetix.SmashBrick;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

public class Vibe
{
	private int[] vibePow;		// 진동 세기
	private AudioManager am;
	private Vibrator vibe;
	private Context mContext;
        
	public Vibe(Context c)
	{	
		mContext = c;
		am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

		vibe = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
		
		vibePow = new int[2];


		// vibrate takes milliseconds, so selector 0 gives a 5 ms tap and selector 1 gives a 100 ms
		// buzz.
		vibePow[0] = 5;
		vibePow[1] = 100;
	}

	public void play(int selectVibe)
	  {
            try{
                        // Only silent mode blocks vibration, so vibrate mode still lets it run.
                        // Any exception, such as a bad selector, is ignored.
                        if((am.getRingerMode() != AudioManager.RINGER_MODE_SILENT))
                        {
                                if(GameView.isVibe)
                                    vibe.vibrate(vibePow[selectVibe]);
                        }
                    }
                catch(Exception e){}
	}
}
