/*
 * Contract for starting, stopping and pausing playback of Sound objects.
 */
package com.bribenix.game.audio;

public interface SoundEffects {
	public void play(Sound sound);
	public void pauseAll();
	public void stop(Sound sound);
}
