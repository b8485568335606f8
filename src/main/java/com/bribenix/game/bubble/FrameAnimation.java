/*
 * Plays a sequence of sprites against the renderer's running total time. start stores the frames
 * and resets the timing, and each getCurrentFrame call works out the index from the time elapsed,
 * at 200 time units per frame. A non-looping run returns null and stops once it passes its last
 * frame. clone gives a shallow copy that shares the clock and frame array.
 */
package com.bribenix.game.bubble;

import com.bribenix.game.opengl.Sprite;

public final class FrameAnimation implements Cloneable {
	private BubbleRenderer clock;
	private String name;
	private Sprite[] frames;
	private float frameDuration;
	private int frameIndex = 0;
	private int frameCount;
	private boolean loop;
	private float segmentStart;
	private float now;
	private float elapsed;
	private boolean firstFrame = true;
	private boolean playing = false;

	public FrameAnimation(BubbleRenderer clock){
		this.clock = clock;
	}	
	public void start(String name, Sprite[] frames, int frameCount, boolean loop){
		this.name = name;
		this.frames = frames;
		this.loop = loop;
		this.frameDuration = 200;
		this.frameIndex = 0;
		this.frameCount = frameCount;
		segmentStart = clock.getTotalTime();
		now = clock.getTotalTime();
		firstFrame = true;
		playing = true;
	}
	public boolean isFinished() {
		 // True only for a non-looping animation whose index has reached frameCount, and that
		 // index changes only inside getCurrentFrame.
		 return !(frameIndex < frameCount || loop);
	}
	public Sprite getCurrentFrame(){
		Sprite sprite = null;
		if(playing){
			now = clock.getTotalTime();
			// The first call after start resets the segment to the current time, so time between
			// start and the first draw is not counted.
			if(firstFrame){
				segmentStart = clock.getTotalTime();
				firstFrame = false;
			}
			elapsed = now - segmentStart;
			// Example: an elapsed time of 450 with frameDuration 200 gives index 2.
			frameIndex = (int) (elapsed / frameDuration);
			if(frameIndex >= frameCount && !loop){
				playing = false;
				sprite = null;
			}
			else{
				// Each wrap resets segmentStart to now and drops any leftover time. With
				// frameCount 4 and elapsed 850, index 4 wraps to 0 and timing restarts from zero.
				while(frameIndex >= frameCount && loop){
					frameIndex -= frameCount;
					segmentStart = clock.getTotalTime();	
				}
				if(frameIndex < 0) frameIndex = 0;
				sprite = frames[frameIndex];
			}
	    }
		return sprite;
	}
	
	public boolean isRunning(){
		return playing;
	}
	@Override
	public Object clone(){
		return this.copy();
	}
	private FrameAnimation copy(){
		FrameAnimation anim = null;
		try {
			anim = (FrameAnimation)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return anim;
	}
	public void stop(){
		playing = false;
	}
}
