package com.bribenix.game.audio;

/**
 * Sound effects implementation that plays nothing.
 *
 */
public final class NullSoundEffects implements SoundEffects {

	/**
	 * Every method returns at once without touching any audio resource.
	 */
	@Override
	public final void pauseAll() {
		
	}
	
	@Override
	public final void play(Sound sound) {

	}
	
	@Override
	public final void stop(Sound sound) {
		
	}
}
