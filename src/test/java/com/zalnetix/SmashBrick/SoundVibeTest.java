/*
 * Checks that Sound and Vibe obey both GameView's static settings flags and the device ringer
 * mode, using Robolectric shadows to see what was played. Each test changes flags and ringer step
 * by step, so later checks depend on the state earlier steps leave.
 */
package com.zalnetix.SmashBrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/** Sound and vibration: effects play only when the setting is on and the ringer allows them. */
@RunWith(RobolectricTestRunner.class)
public class SoundVibeTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

	@Test
	public void soundPlaysOnlyWithSoundOnAndANormalRinger() {
		Sound sound = new Sound(context);
		// The shadow of the sound's own pool records each resource played, so checks can follow
		// several play calls.
		ShadowSoundPool pool = shadowOf((SoundPool) Play.field(sound, "mSoundPool"));
		GameView.isSound = true;
		// Each of the next two plays lacks one condition, so neither may sound.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		sound.play(0);
		GameView.isSound = false;
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		sound.play(1);
		assertFalse(pool.wasResourcePlayed(R.raw.ding));
		assertFalse(pool.wasResourcePlayed(R.raw.attentn));
		GameView.isSound = true;
		// Both conditions now hold, so index 3 must reach the pool as biglaff.
		sound.play(3);
		assertTrue(pool.wasResourcePlayed(R.raw.biglaff));
	}

	@Test
	public void vibrationPlaysWithVibeOnUnlessTheRingerIsSilent() {
		Vibe vibe = new Vibe(context);
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		GameView.isVibe = true;
		// Silent blocks vibration even with the setting on.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		vibe.play(1);
		assertFalse(shadowOf(vibrator).isVibrating());
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		vibe.play(1);
		// Vibrate mode allows it, and effect 1 lasts 100 milliseconds.
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		GameView.isVibe = false;
		vibe.play(0);
		// With the setting off the recorded length stays 100, so no new vibration replaced it.
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
	}
}
