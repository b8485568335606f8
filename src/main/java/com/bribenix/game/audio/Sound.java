/*
 * Holds one sound's resource id, whether it is a short effect or background music, and its volume;
 * the index is filled in later by the player that loads it and is read back on each play and stop.
 */
package com.bribenix.game.audio;

public final class Sound {
	
	private int resId;
	private boolean effect;
	private int index;
	private float volume;
	
	public Sound(int resId, boolean effect, float volume) {
		this.resId = resId;
		this.effect = effect;
		this.volume = volume;
	}

	public final int getResId() {
		return resId;
	}

	public final void setIndex(int index) {
		this.index = index;
	}
	
	public final boolean isEffect() {
		return effect;
	}
	
	public final float getVolume() {
		return volume;
	}
	
	public final int getIndex() {
		return index;
	}
}
