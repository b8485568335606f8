/*
 * Plays game audio through two Android back ends: short effects go through one SoundPool, and each
 * background track gets its own looping MediaPlayer. The constructor loads every sound once and
 * writes into each Sound the index that play and stop later use, so a Sound must pass through this
 * loader before it is played. One shared instance is kept, and later getInstance calls return it
 * and ignore their arguments.
 */
package com.bribenix.game.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.bribenix.game.settings.Styles;

public class SoundPlayer implements SoundEffects {
	
	private SoundPool soundPool;
	private MediaPlayer[] players;
	private static SoundPlayer instance;
	private int streamId;
	
	/**
	 * Counts music entries first so the player array is sized exactly. Example: effect, music,
	 * effect, music yields two players; the music sounds get indices 0 and 1, while the effects
	 * get their SoundPool sound ids.
	 */
	private SoundPlayer(Context context, Sound[] sounds) {
		// Up to five effect streams may sound at once.
		soundPool = new SoundPool(5, 
				AudioManager.STREAM_MUSIC, 0);
		int backgroundMusicCount = 0;
		for (Sound sound : sounds)
			if (!sound.isEffect())
				backgroundMusicCount++;
		players = new MediaPlayer[backgroundMusicCount];
		for (int i = 0, j = 0; i < sounds.length; i++) {
			Sound sound = sounds[i];
			if (sound.isEffect()) 
				sound.setIndex(soundPool.load(context, sound.getResId(), 1 /* priority */));
			else {
				MediaPlayer player = MediaPlayer.create(
						context.getApplicationContext(), sound.getResId());
				player.setLooping(true);
				player.setVolume(sound.getVolume(), sound.getVolume());
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				players[j ++] = player;
				sound.setIndex(j - 1);
			}
		}
	}
	
	/**
	 * Double-checked creation: only the first call's context and sounds are used.
	 */
	public static SoundPlayer getInstance(
			Context context, final Sound[] sounds) {
		if (instance == null)
			synchronized (SoundPlayer.class) {
				if (instance == null)
					instance = new SoundPlayer(context, sounds);
			}
		return instance;
	}
	
	/**
	 * Pauses only a playing player, and logs rather than throws an IllegalStateException from a
	 * player in a bad state.
	 */
	private static void pausePlayer(MediaPlayer player) {
		try {
			if (player.isPlaying())
				player.pause();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void pauseAll() {
		for (int i = players.length - 1; i >= 0; i--)
			pausePlayer(players[i]);
	}
	
	@Override
	public final void play(Sound sound) {
		if (sound.isEffect()) {
			// Each call starts a new stream. Only the stream of Styles.ICE is remembered, so it is
			// the only effect stop can halt, and a later ICE play replaces the stored id.
			int streamId = soundPool.play(sound.getIndex(), sound.getVolume(), sound.getVolume(), 
					1 /* priority */, 0 /* loop */, 1.0f /* rate */);
			if (sound.equals(Styles.ICE))
				this.streamId = streamId;
		} else {
			MediaPlayer player = players[sound.getIndex()];
			try {
				// An already playing track is left alone so it does not restart.
				if (!player.isPlaying())
					player.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final void stop(Sound sound) {
		// Music is paused rather than stopped, so play resumes it where it left off; effects other
		// than Styles.ICE are left to finish.
		if (!sound.isEffect())
			pausePlayer(players[sound.getIndex()]);
		else if (sound.equals(Styles.ICE))
			soundPool.stop(streamId);
	}
}
