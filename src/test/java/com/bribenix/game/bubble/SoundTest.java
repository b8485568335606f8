/*
 * Robolectric tests that check sound effects and background music against the menu toggles, the
 * saved prefs, window focus and activity pause. They drive the game with the base class's launch,
 * tap, back and frames helpers. They read the private sound pool and media players of
 * BubbleActivity's sound effects object through get to see what played.
 */
package com.bribenix.game.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.bribenix.game.bubblemaniac.R;
import com.bribenix.game.settings.GamePrefs;
import com.bribenix.game.settings.Styles;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

public class SoundTest extends GameTest {
	/**
	 * Each pair is handed to tap as the place of that toggle on the main menu.
	 */
	static final float[] EFFECTS_TOGGLE = { 450, 30 }, MUSIC_TOGGLE = { 380, 30 };

	/**
	 * The Robolectric shadow of the pool records which resources were played, and clearPlayed
	 * empties that record.
	 */
	ShadowSoundPool effects() throws Exception {
		return shadowOf((SoundPool) get(BubbleActivity.getSoundEffects(), "soundPool"));
	}

	/**
	 * The stored tune number counts from 1, with 0 meaning music off, so 1 is taken off before
	 * indexing BACKGROUND_MUSIC. For example, pref 2 gives BACKGROUND_MUSIC[1].getIndex() as the
	 * slot in players. A pref of 0 would index -1 and throw, so call this only while a tune is
	 * set.
	 */
	MediaPlayer tune(int backgroundSound) throws Exception {
		MediaPlayer[] players = (MediaPlayer[]) get(BubbleActivity.getSoundEffects(), "players");
		return players[Styles.BACKGROUND_MUSIC[backgroundSound - 1].getIndex()];
	}

	@Test
	public void theEffectsToggleIsStoredAndEffectsPlayOnlyWhenOnAndFocused() throws Exception {
		launchToMenu();
		tap(EFFECTS_TOGGLE);
		// The effects toggle flips the value that isMusicEnabled reads.
		assertFalse(GamePrefs.isMusicEnabled(activity));
		// Clearing here means only a sound from the next tap can count.
		effects().clearPlayed();
		tap(PICK_STYLE);
		assertFalse(effects().wasResourcePlayed(R.raw.determine));
		back();

		tap(EFFECTS_TOGGLE);
		assertTrue(GamePrefs.isMusicEnabled(activity));
		// Tapping the toggle back on plays the determine sound itself.
		assertTrue(effects().wasResourcePlayed(R.raw.determine));

		// With focus lost, effects stay silent even while enabled.
		activity.onWindowFocusChanged(false);
		effects().clearPlayed();
		tap(PICK_STYLE);
		assertFalse(effects().wasResourcePlayed(R.raw.determine));
	}

	@Test
	public void theMusicToggleStopsAndStartsTheTuneWhichPausesWithTheActivity() throws Exception {
		launchToMenu();
		int playing = GamePrefs.getBackgroundSound(activity);
		assertTrue(tune(playing).isPlaying());
		tap(MUSIC_TOGGLE);
		assertEquals(0, GamePrefs.getBackgroundSound(activity));
		assertFalse(tune(playing).isPlaying());
		tap(MUSIC_TOGGLE);
		// Turning music back on stores tune 1, not the tune that was playing before, so tune 1 is
		// checked from here on.
		assertEquals(1, GamePrefs.getBackgroundSound(activity));
		assertTrue(tune(1).isPlaying());

		// Pausing through the activity controller runs onPause, which is expected to stop the
		// tune.
		controller.pause();
		assertFalse(tune(1).isPlaying());
	}

	@Test
	public void theTuneMovesOnEvery35SecondsAfterTheLastBackToTheFirst() throws Exception {
		GamePrefs.setBackgroundSound(RuntimeEnvironment.getApplication(), 3);
		launch();
		frames(1);
		// With 3 stored before launch, the pref reads 1 after one frame, so play starts back at
		// the first tune.
		assertEquals(1, GamePrefs.getBackgroundSound(activity));
		assertTrue(tune(1).isPlaying());
		frames(2000);
		assertEquals(1, GamePrefs.getBackgroundSound(activity));
		// The switch is expected between 2001 and 2251 frames in. At 60 frames a second, the 35
		// seconds in the test's name would be 2100 frames.
		frames(250);
		assertEquals(2, GamePrefs.getBackgroundSound(activity));
		assertTrue(tune(2).isPlaying());
		assertFalse(tune(1).isPlaying());
	}
}
